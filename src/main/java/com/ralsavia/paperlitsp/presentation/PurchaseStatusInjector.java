/*
 * Sets the catalog and the configuration on a PurchaseStatusPresenter by writing its
 * package-private fields directly, which it can do only because both classes share this package.
 */
package com.ralsavia.paperlitsp.presentation;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.purchase.PurchaseCatalog;

public final class PurchaseStatusInjector {
    public static void injectCatalog(PurchaseStatusPresenter presenter, PurchaseCatalog catalog) {
        presenter.productCatalog = catalog;
    }
    
    public static void injectConfiguration(PurchaseStatusPresenter presenter, AppConfiguration configuration) {
    	presenter.configuration = configuration;
    }
}
