/*
 * Holds one URL, fixed when the update is built, and hands that same URL to the fragment each time
 * the update is applied.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.support.v4.app.Fragment;

import com.ralsavia.paperlitsp.issueupdate.FragmentRouter;
import com.ralsavia.paperlitsp.presentation.view.fragment.WebContentLiveFragment;

/**
 * Moves shown web content to another URL.
 */
public class WebContentUpdate implements FragmentRouter.FragmentUpdate {

    private final String url;

    public WebContentUpdate(String url) {
        this.url = url;
    }

    /**
     * The cast means this update fits only a WebContentLiveFragment; any other fragment throws a
     * ClassCastException.
     */
    @Override
    public void applyTo(Fragment fragment) {
        ((WebContentLiveFragment) fragment).update(url);
    }
}
