package com.ralsavia.paperlitsp.presentation.view.activity;

import android.app.Activity;
import android.view.View;

/**
 * Sets a view's visibility on the UI thread, unless its activity is already finishing.
 */
public class ViewVisibilityRunnable implements Runnable {

    private final View view;
    private final Activity activity;
    private final int visibility;

    public ViewVisibilityRunnable(View view, Activity activity, int visibility) {
        this.view = view;
        this.activity = activity;
        this.visibility = visibility;
    }

    @Override
    public void run() {
        if (view != null && activity != null && !activity.isFinishing()) {
            view.setVisibility(visibility);
        }
    }
}
