package com.ralsavia.reader.util;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Told with the issue once an archive operation on it has completed.
 */
public interface IssueSavedCallback {
	void onCompleted(PPIssue issue);
}
