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
import android.widget.TextView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.IssueModel;

/**
 * A page of the newsstand's tabbed container: the issues of one publication. A selectable page
 * follows the publication picked in the publication selection.
 */
public class PageFragment extends Fragment {

    private TextView textView;
    private IssueModel issue;

    private final BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getArguments().putString("PageFragment.publicationId", intent.getStringExtra("publicationId"));
            getArguments().putString("PageFragment.publicationName", intent.getStringExtra("publicationName"));
            updateText();
        }
    };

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
        if (issue != null && issue.getPublicationId() != null && issue.getPublicationId().equals(getPublicationId())) {
            this.issue = issue;
            updateText();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        textView = new TextView(getContext());
        textView.setBackgroundColor(Color.WHITE);
        updateText();
        if (isSelectable()) {
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(publicationSelectedReceiver,
                    new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        }
        return textView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(publicationSelectedReceiver);
        textView = null;
        super.onDestroyView();
    }

    private void updateText() {
        if (textView == null) {
            return;
        }
        String name = getArguments().getString("PageFragment.publicationName");
        StringBuilder text = new StringBuilder(getTitle());
        text.append('\n').append(getString(R.string.sp_page_publication, name != null ? name : getPublicationId()));
        if (issue != null) {
            text.append('\n').append(getString(R.string.sp_page_issue, issue.getDisplayName()));
        }
        textView.setText(text);
    }
}
