/*
 * Holds a store purchase's receipts, signatures and product details, and builds at construction
 * the JSON pieces sent with it. The constructor rejects null lists and pairs each receipt with the
 * signature at the same index into an array of objects with data and signature keys. It also packs
 * product id, price and currency into an extras object. Both JSON values are built once, and their
 * getters return those same instances.
 */
package com.ralsavia.billing.receipt;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReceiptPayload {
    private final String storeProductId;

    private final String price;

    private final String currency;

    private final String title;

    private final String action;

    private final JSONArray receipts;

    private final JSONObject extras;

    public ReceiptPayload(ArrayList<String> purchaseReceiptList,
                           ArrayList<String> signatures,
                           String storeProductId,
                           String price,
                           String currency,
                           String title,
                           String action) {
        // Only the lists themselves are checked here; the product fields may be null.
        java.util.Objects.requireNonNull(purchaseReceiptList, "purchaseReceiptList");
        java.util.Objects.requireNonNull(signatures, "signatures");
        this.currency = currency;
        this.price = price;
        this.storeProductId = storeProductId;
        this.title = title;
        this.action = action;

        this.receipts = buildReceipts(purchaseReceiptList, signatures);
        this.extras = buildExtras(this.storeProductId, this.price, this.currency);
    }

    public final String getStoreProductId() {
        return storeProductId;
    }

    public final String getPrice() {
        return price;
    }

    public final String getTitle() {
        return title;
    }

    public final String getAction() {
        return action;
    }

    public final JSONArray getReceipts() {
        return receipts;
    }

    public final JSONObject getExtras() {
        return extras;
    }

    private final JSONArray buildReceipts(ArrayList<String> purchaseReceiptList, ArrayList<String> signatures) {
        JSONArray receipt_array = new JSONArray();
        // The loop runs over the receipt list's size, so signatures must have at least as many
        // entries or get(i) throws IndexOutOfBoundsException, and extra signatures are ignored.
        // For example, two receipts and three signatures give an array of two objects.
        int size = ((Collection) purchaseReceiptList).size();

        for(int i = 0; i < size; ++i) {
            Object item = purchaseReceiptList.get(i);
            // A null receipt or signature at any index throws NullPointerException and aborts
            // construction of the whole payload.
            java.util.Objects.requireNonNull(item, "purchaseReceiptList[i]");
            String data = (String)item;
            item = signatures.get(i);
            java.util.Objects.requireNonNull(item, "signatures[i]");
            JSONObject receipt = this.buildReceipt(data, (String)item);
            receipt_array.put(receipt);
        }

        return receipt_array;
    }

    private final JSONObject buildReceipt(String data, String signature) {
        JSONObject receipt = new JSONObject();

        try {
            receipt.put("data", data);
            receipt.put("signature", signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return receipt;
    }

    private final JSONObject buildExtras(String storeProductId, String price, String currency) {
        JSONObject extras = new JSONObject();

        try {
            // JSONObject.put with a null value removes the key instead of storing it, so a null
            // price leaves extras with no price entry.
            extras.put("storeProductId", storeProductId);
            extras.put("price", price);
            extras.put("currency", currency);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return extras;
    }

    public final String getFirstReceiptData() {
        try {
            // With no receipts, getJSONObject(0) throws JSONException, which is caught and the
            // method returns null. The same happens when the first receipt has no data key because
            // its data was null.
            JSONObject receipt = this.receipts.getJSONObject(0);
            if (receipt != null) {
                return receipt.getString("data");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
