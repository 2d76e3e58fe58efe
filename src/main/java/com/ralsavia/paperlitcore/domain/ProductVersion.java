package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.DateUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A version of a purchasable product (single issue, subscription, consumable pack...), read from
 * JSON {"id":7,"productId":"...","sku":"sub_monthly","title":"...","type":"subscription",
 * "date":"yyyy-MM-dd HH:mm:ss","duration":30,"consumableCount":0,"multiIssue":true,
 * "publicationIds":["1"],"issueIds":["12"],"groupKeys":["monthly"]}.
 * Versions are equal when their ids are, so they can key maps.
 */
public class ProductVersion {

    private final int id;
    private final String productId;
    private final String sku;
    private final String title;
    private final String type;
    private final Date date;
    private final int duration;
    private final int consumableCount;
    private final boolean multiIssue;
    private final List<String> publicationIds;
    private final List<String> issueIds;
    private final List<String> groupKeys;

    public ProductVersion(JSONObject json) {
        id = json.optInt("id");
        productId = json.optString("productId", "");
        // An empty SKU marks a version that is not sold in the store.
        sku = json.optString("sku", "");
        title = json.optString("title", "");
        type = json.optString("type", "");
        date = DateUtils.parseDate(json.optString("date", null));
        duration = json.optInt("duration");
        consumableCount = json.optInt("consumableCount");
        multiIssue = json.optBoolean("multiIssue");
        publicationIds = strings(json.optJSONArray("publicationIds"));
        issueIds = strings(json.optJSONArray("issueIds"));
        groupKeys = strings(json.optJSONArray("groupKeys"));
    }

    private static List<String> strings(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return Collections.unmodifiableList(list);
    }

    public int getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    /**
     * "consumable", "digital", "subscription" or "civil".
     */
    public String getType() {
        return type;
    }

    /**
     * The date this version starts; purchases made before it belong to an older version. May be
     * null.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Validity in days from the purchase date.
     */
    public int getDuration() {
        return duration;
    }

    /**
     * How many issues a consumable purchase unlocks.
     */
    public int getConsumableCount() {
        return consumableCount;
    }

    public boolean isMultiIssue() {
        return multiIssue;
    }

    public List<String> getPublicationIds() {
        return publicationIds;
    }

    public List<String> getGroupKeys() {
        return groupKeys;
    }

    /**
     * A multi-issue version covers every issue of its publications; a single-issue version only
     * the issues it lists.
     */
    public boolean isAvailableFor(String issueId, String publicationId) {
        return publicationIds.contains(publicationId) && (multiIssue || issueIds.contains(issueId));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ProductVersion && ((ProductVersion) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
