package com.ralsavia.reader.utils;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

/**
 * Looks for a newer version of the issue open in a reader.
 */
public interface UpdateChecker {

    void attach(ReaderHost readerHost, PPIssue issue, Context context);

    void onUpdateRefused(PPIssue issue);

    void detach();

    void checkForUpdate();
}
