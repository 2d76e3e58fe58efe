package com.ralsavia.reader.model.archive;

import com.google.gson.Gson;
import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * A remote archive command that could not be sent yet, kept as JSON in the pending queue.
 */
public class PendingCommand {

	String action;
	String publicationId;
	String issueId;
	private PPArchivedIssue issue;

	public PendingCommand(String action, PPArchivedIssue issue) {
		this.action = action;
		this.publicationId = issue.getPublicationId();
		this.issueId = issue.getIssueId();
		this.issue = issue;
	}

	public PPArchivedIssue getIssue() {
		return issue;
	}

	public String toJson() {
		return new Gson().toJson(this);
	}

	public static PendingCommand fromJson(String json) {
		return new Gson().fromJson(json, PendingCommand.class);
	}
}
