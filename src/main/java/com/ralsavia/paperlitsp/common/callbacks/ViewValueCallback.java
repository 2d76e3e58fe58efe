package com.ralsavia.paperlitsp.common.callbacks;

import android.view.View;

/**
 * Receives a theme value (colour string, logo path) for one view; the view, which may be null,
 * identifies the callback when it is unregistered.
 */
public abstract class ViewValueCallback {

    private final View view;

    public ViewValueCallback(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public abstract void onValue(Object value);
}
