package com.ralsavia.reader.model.issue;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One issue of the catalog with its table of contents
 * ({"id","name","sections":[{"title","page"}]}).
 */
public class Issue {

    private final String id;
    private final String publicationId;
    private final String name;
    private final JSONArray sections;

    public Issue(String publicationId, JSONObject json) {
        this.publicationId = publicationId;
        id = json.optString("id", null);
        name = json.optString("name", "");
        JSONArray array = json.optJSONArray("sections");
        sections = array != null ? array : new JSONArray();
    }

    public String getId() {
        return id;
    }

    public String getPublicationId() {
        return publicationId;
    }

    public String getName() {
        return name;
    }

    /**
     * The table of contents entries, {"title","page"} each; empty when the catalog has none.
     */
    public JSONArray getSections() {
        return sections;
    }
}
