/*
 * Builds a PPIssue for the given ids on a background thread, fills its names, format and preview
 * flag from the archive row when one exists, and passes it to the callback.
 */
package com.ralsavia.reader.model.archive.tasks;

import android.os.AsyncTask;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssueArchiveDatabase;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.IssueSavedCallback;

/**
 * Looks up the issue being deleted off the main thread and hands it to the callback, which
 * removes its row and files.
 */
public class DeleteIssueTask extends AsyncTask<Void, Void, PPIssue> {

	private final IssueArchiveDatabase archive;
	private final String pubId;
	private final String issueId;
	private final IssueSavedCallback callback;

	public DeleteIssueTask(IssueArchiveDatabase archive, String pubId, String issueId, IssueSavedCallback callback) {
		this.archive = archive;
		this.pubId = pubId;
		this.issueId = issueId;
		this.callback = callback;
	}

	@Override
	protected PPIssue doInBackground(Void... params) {
		PPIssue issue = new PPIssue(pubId, issueId);
		PPArchivedIssue archived = archive.getArchivedIssue(pubId, issueId);
		// With no archived row, the issue carries only its two ids.
		if (archived != null) {
			issue.setPublicationName(archived.getPublicationName());
			issue.setIssueName(archived.getIssueName());
			issue.setFormat(archived.getIssueType());
			issue.setPreview(archived.isPreview());
		}
		// The callback runs inside doInBackground, so it is called on the worker thread, not the
		// main thread.
		callback.onCompleted(issue);
		return issue;
	}
}
