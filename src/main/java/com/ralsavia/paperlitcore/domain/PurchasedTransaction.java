package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A purchase the receipts server holds for the user, read from JSON
 * {"id":"...","purchaseDate":"yyyy-MM-dd HH:mm:ss","product":{ProductVersion},
 * "consumptions":["issueId",...],"issueIds":[12,13]}.
 */
public class PurchasedTransaction {

    private final String id;
    private final Date purchaseDate;
    private final ProductVersion productVersion;
    private final List<String> consumptions;
    private final int[] issueIds;

    private final JSONObject json;

    public PurchasedTransaction(JSONObject json) {
        this.json = json;
        id = json.optString("id", null);
        purchaseDate = DateUtils.parseDate(json.optString("purchaseDate", null));
        JSONObject product = json.optJSONObject("product");
        productVersion = product != null ? new ProductVersion(product) : null;
        List<String> consumed = new ArrayList<>();
        JSONArray array = json.optJSONArray("consumptions");
        for (int i = 0; array != null && i < array.length(); i++) {
            consumed.add(array.optString(i));
        }
        consumptions = Collections.unmodifiableList(consumed);
        JSONArray ids = json.optJSONArray("issueIds");
        issueIds = new int[ids != null ? ids.length() : 0];
        for (int i = 0; i < issueIds.length; i++) {
            issueIds[i] = ids.optInt(i);
        }
    }

    /**
     * The JSON this transaction was read from, for storing it.
     */
    public JSONObject toJson() {
        return json;
    }

    public String getId() {
        return id;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    /**
     * The product bought, or null when the server sent none.
     */
    public ProductVersion getProductVersion() {
        return productVersion;
    }

    /**
     * Ids of the issues already taken with this purchase (consumable products).
     */
    public List<String> getConsumptions() {
        return consumptions;
    }

    /**
     * Unique ids of the issues this purchase unlocks.
     */
    public int[] getIssueIds() {
        return issueIds.clone();
    }
}
