package com.ralsavia.billing;

/**
 * The store details of a product: its formatted price (e.g. "€9.99") and ISO 4217 currency code.
 */
public class ProductDetails {

    private String price;
    private String currencyCode;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }
}
