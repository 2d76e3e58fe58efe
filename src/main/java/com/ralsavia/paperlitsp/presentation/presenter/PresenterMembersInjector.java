/*
 * Sets the product catalog, publication cache, transaction store and reader settings fields on a
 * BasePresenter after construction, one static setter per field. The fields are assigned directly,
 * so they must be visible to this package, and no setter checks for null.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitsp.presentation.mapper.ProductCatalog;
import com.ralsavia.paperlitsp.domain.interactor.PublicationCache;
import com.ralsavia.paperlitcore.data.ReaderSettings;

public final class PresenterMembersInjector {

    public static void injectProductCatalog(BasePresenter instance, ProductCatalog productCatalog) {
        instance.productCatalog = productCatalog;
    }

    public static void injectPublicationCache(BasePresenter instance, PublicationCache publicationCache) {
        instance.publicationCache = publicationCache;
    }

    /**
     * Despite the billing service name, this assigns the transaction store field.
     */
    public static void injectBillingService(BasePresenter instance, TransactionStore transactionStore) {
        instance.transactionStore = transactionStore;
    }

    public static void injectReaderSettings(BasePresenter instance, ReaderSettings readerSettings) {
        instance.readerSettings = readerSettings;
    }
}
