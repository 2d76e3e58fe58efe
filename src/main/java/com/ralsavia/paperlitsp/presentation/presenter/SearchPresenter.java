package com.ralsavia.paperlitsp.presentation.presenter;

/**
 * Presenter of the newsstand search (filled by Injector.inject(SearchPresenter)).
 */
public class SearchPresenter {
}
