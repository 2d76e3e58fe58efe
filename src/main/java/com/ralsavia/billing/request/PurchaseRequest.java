package com.ralsavia.billing.request;

/**
 * A purchase started with the store: the product and its type ("inapp" or "subs"), kept until the
 * store's receipt for it comes back.
 */
public class PurchaseRequest {

    private final String productId;
    private final String productType;

    public PurchaseRequest(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }
}
