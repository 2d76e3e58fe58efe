package com.ralsavia.reader.analytics;

import android.app.Activity;

import com.ralsavia.reader.util.log.Logger;

/**
 * Records the screens the user views, by path (e.g. "reader/{publicationId}/{issueId}"). No
 * analytics service is wired in, so views go to the log.
 */
public class Tracker {

    public void trackView(String path, Activity activity) {
        Logger.log("View: " + path + (activity != null ? " (" + activity.getClass().getSimpleName() + ")" : ""));
    }
}
