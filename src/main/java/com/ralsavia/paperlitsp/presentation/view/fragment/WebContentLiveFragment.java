/*
 * Holds a URL in its arguments and shows it as plain text under the web content title. update
 * rewrites that argument and refreshes the text when a view exists.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;

/**
 * Web content of the given URL.
 */
public class WebContentLiveFragment extends Fragment {

    public static WebContentLiveFragment newInstance(String url) {
        WebContentLiveFragment fragment = new WebContentLiveFragment();
        Bundle arguments = new Bundle();
        arguments.putString("WebContentLiveFragment.url", url);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The TextView from NavigationScreens lists the URL argument under the title.
        return NavigationScreens.create(this, R.string.sp_web_content_title);
    }

    /**
     * Shows another URL in place.
     */
    public void update(String url) {
        // Written before the refresh, so a view created later also shows the new URL.
        getArguments().putString("WebContentLiveFragment.url", url);
        // The cast holds because onCreateView returned the TextView built by NavigationScreens.
        if (getView() != null) {
            ((TextView) getView()).setText(NavigationScreens.describe(this, R.string.sp_web_content_title));
        }
    }
}
