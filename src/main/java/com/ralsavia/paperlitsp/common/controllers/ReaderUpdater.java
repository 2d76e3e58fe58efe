package com.ralsavia.paperlitsp.common.controllers;

import android.app.Activity;

import com.ralsavia.paperlitsp.sync.IssueSyncer;

/**
 * Brings the metadata of the downloaded issues up to date with the server once per home screen,
 * so the readers open current issues.
 */
public class ReaderUpdater {

    private Activity activity;
    private boolean started;

    public ReaderUpdater(Activity activity) {
        this.activity = activity;
    }

    public void start() {
        if (!started && activity != null) {
            started = true;
            new IssueSyncer().sync();
        }
    }

    public void stop() {
        activity = null;
    }
}
