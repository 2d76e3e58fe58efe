package com.ralsavia.paperlitcore.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The publications of a loaded catalog {"publications":[{"id","name","issues":[...]}]}, in catalog
 * order.
 */
public class PublicationsResult {

    private final List<Publication> publications = new ArrayList<>();

    public PublicationsResult(JSONObject catalog) {
        JSONArray array = catalog.optJSONArray("publications");
        for (int i = 0; array != null && i < array.length(); i++) {
            publications.add(new Publication(array.optJSONObject(i)));
        }
    }

    public List<Publication> getPublicationsList() {
        return publications;
    }

    public int getPublicationCount() {
        return publications.size();
    }

    /**
     * The id selected by default: the first publication's, or null when the catalog has none.
     */
    public String getIssueId() {
        return publications.isEmpty() ? null : publications.get(0).getId();
    }
}
