/*
 * Keeps a channel id and title in its arguments and builds its view through
 * NavigationScreens.create. update rewrites those arguments and refreshes the shown text.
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
 * The feed of one channel, given by its id and title.
 */
public class FeedFragment extends Fragment {

    public static Fragment newInstance(int channelId, String title) {
        FeedFragment fragment = new FeedFragment();
        fragment.setArguments(arguments(channelId, title));
        return fragment;
    }

    private static Bundle arguments(int channelId, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt("FeedFragment.channelId", channelId);
        arguments.putString("FeedFragment.title", title);
        return arguments;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return NavigationScreens.create(this, R.string.sp_feed_title);
    }

    /**
     * Shows another channel in place.
     */
    public void update(int channelId, String title) {
        // This needs the Bundle from newInstance. The two keys are overwritten in place.
        getArguments().putAll(arguments(channelId, title));
        // Before the view exists only the arguments change. Afterwards the root is cast to
        // TextView and its text rebuilt from the new arguments.
        if (getView() != null) {
            ((TextView) getView()).setText(NavigationScreens.describe(this, R.string.sp_feed_title));
        }
    }
}
