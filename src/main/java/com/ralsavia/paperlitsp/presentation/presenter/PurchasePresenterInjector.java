/*
 * Assigns the configuration and reader billing fields of a PurchasePresenter; the factory calls
 * these right after construction.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.reader.billing.ReaderBilling;

public final class PurchasePresenterInjector {

    public static void injectConfiguration(PurchasePresenter instance, AppConfiguration configuration) {
        instance.configuration = configuration;
    }

    public static void injectReaderBilling(PurchasePresenter instance, ReaderBilling readerBilling) {
        instance.readerBilling = readerBilling;
    }
}
