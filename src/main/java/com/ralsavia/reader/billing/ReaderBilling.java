package com.ralsavia.reader.billing;

import android.util.Log;

import com.ralsavia.paperlitcore.domain.ProductVersion;

import java.util.List;

/**
 * Billing analytics of the reader: which products were shown and which purchases started. There
 * is no analytics backend in this build, so the events go to the log.
 */
public class ReaderBilling {

    public void trackProductsDisplayed(List<ProductVersion> products) {
        Log.i("Ralsavia", "ReaderBilling - " + products.size() + " products displayed");
    }

    public void trackPurchase(String storeProductId, String productId, String productType, String price, String currencyCode) {
        Log.i("Ralsavia", "ReaderBilling - purchase of " + productId + " (" + productType + ") at " + price + " " + currencyCode);
    }
}
