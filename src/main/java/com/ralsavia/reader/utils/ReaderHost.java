package com.ralsavia.reader.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * The reader screen an update checker works for.
 */
public interface ReaderHost {

    Context getHostContext();

    /**
     * Offers the updated issue to the user. A refusal is stored in the preferences under the key
     * (the issue's "publicationId/issueId") with the refused version as value.
     */
    void showIssueUpdate(String key, String message, SharedPreferences refusedUpdates, PPIssue updatedIssue);
}
