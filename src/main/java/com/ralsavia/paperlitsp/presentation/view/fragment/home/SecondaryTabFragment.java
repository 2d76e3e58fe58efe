/*
 * Shows the feed of one header channel inside a child FeedFragment that is found by the tag
 * FEED_TAG. onCreate injects the app configuration. onViewCreated adds the feed only when the
 * child fragment manager has none under that tag, so a recreated page reuses its restored child
 * and never stacks a second one. setCurrentPage stores the new channel id in the arguments and,
 * once the page is added, updates the existing feed in place. Channel titles come from a linear
 * search of the configured header channels.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.HeaderFeedChannel;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.presentation.view.fragment.BaseFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;

import javax.inject.Inject;

/**
 * The home feed page of the home pager: the feed of one header channel (argument
 * "NativeHomeFeedFragment.channelId"), which setCurrentPage switches to another channel.
 */
public class SecondaryTabFragment extends BaseFragment implements HomeTabbedFragment {

    /**
     * Callers must set arguments; getChannelId calls getInt on them, which throws when there are
     * no arguments and gives 0 when the key is absent.
     */
    static final String CHANNEL_ID = "NativeHomeFeedFragment.channelId";
    static final String FEED_TAG = "FeedFragment.FragmentContainer";

    @Inject
    AppConfiguration appConfiguration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_secondary_tab, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After a configuration change the child manager restores the feed under this tag, so this
        // check keeps one feed per page.
        if (getChildFragmentManager().findFragmentByTag(FEED_TAG) == null) {
            int channelId = getChannelId();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.home_secondary_tab_content, FeedFragment.newInstance(channelId, getChannelTitle(channelId)), FEED_TAG)
                    .commit();
        }
        // Runs on every view creation, whether the feed was just added or restored.
        markFragmentReady(FEED_TAG);
    }

    /**
     * Shows the feed of the header channel with this id.
     */
    public void setCurrentPage(int channelId) {
        // Kept in the arguments so that a recreated page shows the same channel.
        getArguments().putInt(CHANNEL_ID, channelId);
        // The isAdded guard keeps the child manager out of reach before the page is attached. A
        // page that is not yet added only keeps the id in its arguments and shows that channel
        // when its view is created.
        FeedFragment feed = isAdded() ? (FeedFragment) getChildFragmentManager().findFragmentByTag(FEED_TAG) : null;
        if (feed != null) {
            feed.update(channelId, getChannelTitle(channelId));
        }
    }

    private int getChannelId() {
        return getArguments().getInt(CHANNEL_ID);
    }

    private String getChannelTitle(int channelId) {
        for (HeaderFeedChannel channel : appConfiguration.getHeaderFeedChannels()) {
            if (channel.getId() == channelId) {
                return channel.getTitle();
            }
        }
        // When no configured channel has the id, the feed is created or updated with a null title.
        return null;
    }
}
