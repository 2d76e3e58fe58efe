package com.ralsavia.paperlitcore.domain;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The issues of one publication, as loaded from the catalog.
 */
public class IssuesResult {

    private final List<IssueInfo> issues = new ArrayList<>();

    public IssuesResult(JSONArray json) {
        for (int i = 0; json != null && i < json.length(); i++) {
            issues.add(new IssueInfo(json.optJSONObject(i)));
        }
    }

    public int size() {
        return issues.size();
    }

    /**
     * Returns null when the publication has no issue with this id.
     */
    public IssueInfo findIssue(String issueId) {
        for (IssueInfo issue : issues) {
            if (issue.getId() != null && issue.getId().equals(issueId)) {
                return issue;
            }
        }
        return null;
    }
}
