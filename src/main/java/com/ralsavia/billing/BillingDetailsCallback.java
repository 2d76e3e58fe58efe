package com.ralsavia.billing;

/**
 * Receives the store details of a product on the main thread: onSuccess once the price and
 * currency are known, onFailure otherwise.
 */
public interface BillingDetailsCallback {

    void onSuccess(String productId, ProductDetails productDetails);

    void onFailure();
}
