/*
 * Declares one contract: detaching the view from a presenter.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

public interface Presenter {

    void detachView();
}
