package com.ralsavia.reader.fragment.archive;

import com.ralsavia.reader.model.PPArchivedIssue;

/**
 * Identifies an archived issue by publication and issue id (case ignored); equal to a key or an
 * archived issue with the same ids.
 */
public class ArchivedIssueKey {

	private final PPArchivedIssue issue;

	public ArchivedIssueKey(PPArchivedIssue issue) {
		this.issue = issue;
	}

	public PPArchivedIssue getIssue() {
		return issue;
	}

	@Override
	public boolean equals(Object o) {
		PPArchivedIssue other = o instanceof ArchivedIssueKey ? ((ArchivedIssueKey) o).issue : o instanceof PPArchivedIssue ? (PPArchivedIssue) o : null;
		return other != null && issue.getIssueId().equalsIgnoreCase(other.getIssueId())
				&& issue.getPublicationId().equalsIgnoreCase(other.getPublicationId());
	}

	@Override
	public int hashCode() {
		return (issue.getPublicationId() + "/" + issue.getIssueId()).toLowerCase().hashCode();
	}
}
