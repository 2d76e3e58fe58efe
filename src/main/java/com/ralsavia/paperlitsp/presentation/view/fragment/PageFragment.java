/*
 * Keeps one newsstand page's state in its argument bundle (title, publication id, selectable flag
 * and, after a pick, the name) and in two lists that are rebuilt together. Every change goes
 * through updateText: a catalog, a matching issue, a selection broadcast or a new view. updateText
 * rewrites the text, then rebuilds covers and issues from the catalog for this page's publication.
 * A gallery position indexes the issues list, and a click opens that issue's table of contents as
 * a child dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralsavia.paperlitcore.domain.IssueDefinition;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.repository.PublicationSession;
import com.ralsavia.reader.model.CoverGalleryAdapter;
import com.ralsavia.reader.model.GalleryItems;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.UrlBuilder;

import java.util.ArrayList;

/**
 * A page of the newsstand's tabbed container: the issues of one publication. A selectable page
 * follows the publication picked in the publication selection. Its issues show as covers; picking
 * one opens the issue's table of contents.
 */
public class PageFragment extends Fragment {

    private TextView textView;
    private Gallery gallery;
    private ProgressBar progressBar;
    /**
     * Filled together in showCovers, so index i of covers and index i of issues describe the same
     * issue; the gallery click relies on that.
     */
    private final ArrayList<GalleryItems.Item> covers = new ArrayList<>();
    private final ArrayList<IssueModel> issues = new ArrayList<>();
    /**
     * Null until setCatalog is called; until then showCovers finds no publications and the gallery
     * stays empty.
     */
    private PublicationSession catalog;
    /**
     * Set only by setIssue; when present, its display name adds a line to the text.
     */
    private IssueModel issue;

    /**
     * Rewrites this page's id and name in the arguments, so getPublicationId and updateText follow
     * the pick. For example, id "p2" named "Daily" gives the line for "Daily" and the covers of
     * p2.
     */
    private final BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getArguments().putString("PageFragment.publicationId", intent.getStringExtra("publicationId"));
            getArguments().putString("PageFragment.publicationName", intent.getStringExtra("publicationName"));
            updateText();
        }
    };

    /**
     * No publication name is stored here, so the text shows the id until a selection broadcast
     * supplies a name.
     */
    public static PageFragment newInstance(String title, String publicationId, boolean selectable) {
        PageFragment fragment = new PageFragment();
        Bundle arguments = new Bundle();
        arguments.putString("PageFragment.title", title);
        arguments.putString("PageFragment.publicationId", publicationId);
        arguments.putBoolean("PageFragment.selectable", selectable);
        fragment.setArguments(arguments);
        return fragment;
    }

    public String getTitle() {
        return getArguments().getString("PageFragment.title");
    }

    public String getPublicationId() {
        return getArguments().getString("PageFragment.publicationId");
    }

    public boolean isSelectable() {
        return getArguments().getBoolean("PageFragment.selectable");
    }

    /**
     * Shows the issue when it belongs to this page's publication.
     */
    public void setIssue(IssueModel issue) {
        // An issue that is null, has no publication id, or belongs to another publication is
        // ignored, and the shown issue stays.
        if (issue != null && issue.getPublicationId() != null && issue.getPublicationId().equals(getPublicationId())) {
            this.issue = issue;
            updateText();
        }
    }

    public void setCatalog(PublicationSession catalog) {
        // Before the view exists, updateText returns at once; onCreateView calls it again, so the
        // catalog shows then.
        this.catalog = catalog;
        updateText();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        textView = new TextView(getContext());
        progressBar = new ProgressBar(getContext());
        progressBar.setVisibility(View.GONE);
        gallery = new Gallery(getContext());
        // The position is used as an index into issues, which holds the same issues as the
        // adapter's covers.
        gallery.setOnItemClickListener((parent, view, position, id) ->
                SPTableOfContentsDialogFragment.newInstance(issues.get(position))
                        .show(getChildFragmentManager(), "SPTableOfContentsDialogFragment"));
        layout.addView(textView);
        layout.addView(progressBar);
        // A height of 0 with weight 1 lets the gallery take the height left under the text and the
        // progress bar.
        layout.addView(gallery, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Shows any catalog, issue or selection that arrived before the view existed.
        updateText();
        if (isSelectable()) {
            // Only selectable pages follow the publication selection broadcast.
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(publicationSelectedReceiver,
                    new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        }
        return layout;
    }

    @Override
    public void onDestroyView() {
        // Nulling the views makes later updateText calls, from a broadcast or setCatalog, return
        // early until the next onCreateView.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(publicationSelectedReceiver);
        textView = null;
        gallery = null;
        super.onDestroyView();
    }

    private void updateText() {
        if (textView == null) {
            return;
        }
        String name = getArguments().getString("PageFragment.publicationName");
        StringBuilder text = new StringBuilder(getTitle());
        // When no selection has set a name, the id is shown instead.
        text.append('\n').append(getString(R.string.sp_page_publication, name != null ? name : getPublicationId()));
        if (issue != null) {
            text.append('\n').append(getString(R.string.sp_page_issue, issue.getDisplayName()));
        }
        textView.setText(text);
        // Covers are rebuilt on every text change, not only when the catalog changes.
        showCovers();
    }

    private void showCovers() {
        covers.clear();
        issues.clear();
        PublicationsResult publications = catalog != null ? catalog.getCatalog() : null;
        if (publications != null) {
            for (Publication publication : publications.getPublicationsList()) {
                // Only the publication whose id equals this page's id adds covers; a null page id
                // matches none.
                if (publication.getId().equals(getPublicationId())) {
                    for (IssueDefinition definition : publication.getIssues()) {
                        covers.add(new GalleryItems.Item(getPublicationId(), definition.getId(), UrlBuilder.getInstance()
                                .buildCoverUrl("-1", -1, getPublicationId(), definition.getId(), "small")));
                        IssueModel issue = new IssueModel(getPublicationId(), definition.getId());
                        issue.setDisplayName(definition.getName());
                        issue.setProductId(definition.getStoreProductId());
                        issues.add(issue);
                    }
                }
            }
        }
        // A new adapter each time replaces the old covers; the progress bar is handed to it.
        gallery.setAdapter(new CoverGalleryAdapter(getContext(), progressBar, covers));
    }
}
