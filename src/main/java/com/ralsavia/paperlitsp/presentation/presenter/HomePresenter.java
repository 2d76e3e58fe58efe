package com.ralsavia.paperlitsp.presentation.presenter;

/**
 * Presenter of the home section (filled by Injector.inject(HomePresenter)).
 */
public class HomePresenter {
}
