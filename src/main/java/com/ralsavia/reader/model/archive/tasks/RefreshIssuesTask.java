package com.ralsavia.reader.model.archive.tasks;

import android.os.AsyncTask;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.IssueArchiveDatabase;
import com.ralsavia.reader.util.CompletionCallback;

import java.util.ArrayList;

/**
 * Reloads the outdated issues (their rows and files are deleted so they download again), then
 * tells the callback on the main thread.
 */
public class RefreshIssuesTask extends AsyncTask<Void, Void, Void> {

	private final IssueArchiveDatabase archive;
	private final ArrayList<PPArchivedIssue> issues;
	private final CompletionCallback callback;

	public RefreshIssuesTask(IssueArchiveDatabase archive, ArrayList<PPArchivedIssue> issues, CompletionCallback callback) {
		this.archive = archive;
		this.issues = issues;
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		archive.reloadIssues(issues);
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (callback != null) {
			callback.onComplete();
		}
	}
}
