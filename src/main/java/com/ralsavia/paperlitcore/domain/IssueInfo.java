/*
 * Reads one catalog issue object completely in the constructor into fields and lists, and the
 * getters hand these back.
 */
package com.ralsavia.paperlitcore.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An issue as the catalog serves it: id, version date, the formats it comes in and its variants.
 */
public class IssueInfo {

    private final String id;
    private final String version;
    private final List<String> formats = new ArrayList<>();
    private final List<IssueVariant> variants = new ArrayList<>();

    public IssueInfo(JSONObject json) {
        // A missing key leaves id or version null.
        id = json.optString("id", null);
        version = json.optString("version", null);
        JSONArray formatsJson = json.optJSONArray("formats");
        for (int i = 0; formatsJson != null && i < formatsJson.length(); i++) {
            // Each element is read with optString, so the list has one entry per array element.
            formats.add(formatsJson.optString(i));
        }
        JSONArray variantsJson = json.optJSONArray("variants");
        for (int i = 0; variantsJson != null && i < variantsJson.length(); i++) {
            variants.add(new IssueVariant(variantsJson.optJSONObject(i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Returns the list the constructor filled, not a copy, so changes a caller makes show up in
     * this issue.
     */
    public List<String> getFormats() {
        return formats;
    }

    public List<IssueVariant> getVariants() {
        return variants;
    }
}
