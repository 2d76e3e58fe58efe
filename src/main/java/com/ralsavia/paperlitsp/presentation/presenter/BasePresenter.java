/*
 * Holds the activity a presenter is built for and dependencies set directly into package-visible
 * fields, leaving start to subclasses.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.data.ReaderSettings;
import com.ralsavia.paperlitsp.domain.interactor.PublicationCache;
import com.ralsavia.paperlitsp.presentation.mapper.ProductCatalog;

/**
 * Base of the activity presenters; PresenterMembersInjector fills the package-visible fields.
 */
public abstract class BasePresenter {

    /**
     * These stay null until filled from outside, after construction, so constructors must not use
     * them.
     */
    ProductCatalog productCatalog;
    PublicationCache publicationCache;
    TransactionStore transactionStore;
    ReaderSettings readerSettings;

    protected final FragmentActivity activity;

    public BasePresenter(FragmentActivity activity) {
        this.activity = activity;
    }

    public abstract void start();
}
