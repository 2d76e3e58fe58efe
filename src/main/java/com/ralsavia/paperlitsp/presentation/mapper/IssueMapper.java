package com.ralsavia.paperlitsp.presentation.mapper;

import com.ralsavia.paperlitsp.model.IssueSection;
import com.ralsavia.reader.model.issue.Issue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns an issue's table of contents into the sections the issue list shows.
 */
public class IssueMapper {

    /**
     * Null for a null issue; entries without a title are skipped.
     */
    public List<IssueSection> map(Issue issue) {
        if (issue == null) {
            return null;
        }
        List<IssueSection> sections = new ArrayList<>();
        JSONArray entries = issue.getSections();
        for (int i = 0; i < entries.length(); i++) {
            JSONObject entry = entries.optJSONObject(i);
            if (entry != null && entry.has("title")) {
                sections.add(new IssueSection(entry.optString("title"), entry.optInt("page", 0)));
            }
        }
        return sections;
    }
}
