package com.ralsavia.paperlitcore.pricing;

import org.json.JSONObject;

/**
 * A publisher-side price/entitlement of a product version, read from JSON
 * {"expirationDate":"yyyy-MM-dd HH:mm:ss"}: the date the user's access through it ends.
 */
public class ProductPrice {

    private final String expirationDate;

    public ProductPrice(JSONObject json) {
        expirationDate = json.optString("expirationDate", null);
    }

    public String getExpirationDate() {
        return expirationDate;
    }
}
