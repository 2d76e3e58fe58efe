/*
 * A FragmentRouter.FragmentUpdate that carries a channel id and a title.
 * FragmentRouter.updateFragment applies it to the feed fragment shown under a tag.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.support.v4.app.Fragment;

import com.ralsavia.paperlitsp.issueupdate.FragmentRouter;
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment;

/**
 * Moves a shown feed to another channel.
 */
public class FeedFragmentUpdate implements FragmentRouter.FragmentUpdate {

    private final int channelId;
    private final String title;

    public FeedFragmentUpdate(int channelId, String title) {
        this.channelId = channelId;
        this.title = title;
    }

    /**
     * The cast is unchecked, so the tag given to updateFragment must name a FeedFragment, or a
     * ClassCastException follows.
     */
    @Override
    public void applyTo(Fragment fragment) {
        ((FeedFragment) fragment).update(channelId, title);
    }
}
