/*
 * Builds its issue list once, in the order of the JSON array. getIssue searches that list front to
 * back and returns the first issue whose id matches.
 */
package com.ralsavia.paperlitcore.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A publication with its issues, read from catalog JSON
 * {"id":"1","name":"...","issues":[{...IssueDefinition...}]}.
 */
public class Publication {

	private final String id;
	private final String name;
	private final List<IssueDefinition> issues = new ArrayList<IssueDefinition>();

	public Publication(JSONObject json) {
		// id and name stay null when their keys are missing, while issues stays empty when
		// "issues" is missing.
		id = json.optString("id", null);
		name = json.optString("name", null);
		JSONArray array = json.optJSONArray("issues");
		for (int i = 0; array != null && i < array.length(); i++) {
			issues.add(new IssueDefinition(array.optJSONObject(i)));
		}
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<IssueDefinition> getIssues() {
		return issues;
	}

	/**
	 * The issue with the id, or null.
	 */
	public IssueDefinition getIssue(String issueId) {
		for (IssueDefinition issue : issues) {
			// The catalog-order scan makes the earliest of any duplicate ids win. A null issueId
			// matches nothing, and the method returns null.
			if (issue.getId().equals(issueId)) {
				return issue;
			}
		}
		return null;
	}
}
