/*
 * Shows one issue's title and date and an action button. IssuePresenter loads the default
 * publication when the view is created, then again for each publication-selected broadcast, and
 * calls back showPublications or selectIssue. selectIssue finds the issue in the session catalog,
 * and showIssue displays it. The button stays disabled until ArchiveStore answers whether the
 * issue is archived; that answer runs on the main thread, wires DownloadActionHandler with
 * detailsPresenter as its callbacks and sends the broadcast. The receiver and both presenters live
 * from onCreateView to onDestroyView.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralsavia.paperlitcore.domain.IssueDefinition;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.action.download.DownloadActionHandler;
import com.ralsavia.paperlitsp.common.presentation.presenters.IssueDetailsPresenter;
import com.ralsavia.paperlitsp.data.repository.PublicationSession;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.issueupdate.DisplayUtils;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.mapper.IssueRepository;
import com.ralsavia.paperlitsp.presentation.presenter.IssuePresenter;
import com.ralsavia.paperlitsp.presentation.view.IssueView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.navigation.Navigator;

import java.util.Date;

import javax.inject.Inject;

/**
 * The issue detail beside the newsstand: the newest issue of the selected publication, its date
 * and a button driven by DownloadActionHandler on the issue's archive state. Each issue shown is
 * broadcast as "IssueDetailsFragment.updateDetailInfo", so the home and the newsstand pages follow.
 */
public class IssueDetailsFragment extends Fragment implements IssueView {

    /**
     * The injected fields are set by Injector.inject in onCreate and are null before that call.
     */
    @Inject
    IssueLoader issueLoader;

    @Inject
    PublicationSession publicationSession;

    @Inject
    ArchiveStore archiveStore;

    @Inject
    Navigator navigator;

    @Inject
    LocalBroadcastManager localBroadcastManager;

    /**
     * It loads issues and calls this view back. The details presenter holds the selected issue and
     * serves the download handler.
     */
    private IssuePresenter issuePresenter;
    private IssueDetailsPresenter detailsPresenter;
    private TextView titleView;
    private TextView dateView;
    private ProductActionButton buttonView;

    /**
     * Reloads for the publication id carried in the broadcast. It is registered only while the
     * view exists.
     */
    private final BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            issuePresenter.loadIssue(intent.getStringExtra("publicationId"));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Injector.inject(this);
        // The presenters are created after injection, because IssuePresenter takes the injected
        // loader.
        issuePresenter = new IssuePresenter(issueLoader, new IssueRepository());
        detailsPresenter = new IssueDetailsPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.issue_details, container, false);
        titleView = view.findViewById(R.id.sp_item_title);
        dateView = view.findViewById(R.id.sp_item_subtitle);
        buttonView = view.findViewById(R.id.sp_item_button);
        // Stays disabled until the archive state is known, so no tap can act on an unchecked
        // issue.
        buttonView.setEnabled(false);
        // The view is attached before the first load, so the presenter's callbacks find it.
        issuePresenter.setView(this);
        // Null takes the catalog's default publication.
        issuePresenter.loadIssue(null);
        localBroadcastManager.registerReceiver(publicationSelectedReceiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        return view;
    }

    @Override
    public void onDestroyView() {
        // This mirrors the registration in onCreateView, so no broadcast reaches the views after
        // they are gone.
        localBroadcastManager.unregisterReceiver(publicationSelectedReceiver);
        issuePresenter.detachView();
        detailsPresenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void showPublications(PublicationList publications, String selectedId) {
        selectIssue(null, selectedId);
    }

    /**
     * Without an issue id the publication's newest issue is shown; the catalog lists issues oldest
     * first.
     */
    @Override
    public void selectIssue(String issueId, String publicationId) {
        PublicationsResult catalog = publicationSession.getCatalog();
        // Without a loaded catalog nothing is shown and no error is reported.
        if (catalog == null) {
            return;
        }
        for (Publication publication : catalog.getPublicationsList()) {
            // Publications without issues are skipped. With issues [A, B, C] and no issue id, C is
            // shown.
            if (publication.getId().equals(publicationId) && !publication.getIssues().isEmpty()) {
                IssueDefinition definition = issueId != null ? publication.getIssue(issueId)
                        : publication.getIssues().get(publication.getIssues().size() - 1);
                // An issue id that is not in the publication shows nothing.
                if (definition != null) {
                    showIssue(publicationId, definition);
                }
            }
        }
    }

    private void showIssue(String publicationId, IssueDefinition definition) {
        IssueModel issue = new IssueModel(publicationId, definition.getId());
        issue.setDisplayName(definition.getName());
        issue.setProductId(definition.getStoreProductId());
        // Made the selected issue before the asynchronous check, so the answer can be matched
        // against it.
        detailsPresenter.setSelectedIssue(issue);
        titleView.setText(issue.getDisplayName());
        Date date = definition.getModifiedOn();
        dateView.setText(date != null ? DisplayUtils.formatDate(getContext(), date) : "");
        // Disabled again so the previous issue's listener cannot fire while the check runs.
        buttonView.setEnabled(false);
        // The store answers on its own thread.
        archiveStore.isIssueArchived(publicationId, definition.getId(), archived -> ReaderActivities.postToMainThread(() -> {
            // An answer for an issue no longer selected, or one that arrives after detaching, is
            // dropped. The comparison is by identity with the model built above.
            if (!isAdded() || issue != detailsPresenter.getSelectedIssue()) {
                return;
            }
            // A null answer counts as not archived, and the status is then left unchanged.
            if (Boolean.TRUE.equals(archived)) {
                issue.setStatus(IssueStatus.ARCHIVED);
            }
            // The handler is built after the status is set, so it sees the archived state.
            buttonView.setOnClickListener(new DownloadActionHandler(getActivity(), issue, navigator, detailsPresenter)::onPrimaryClick);
            buttonView.setEnabled(true);
            // The broadcast goes out only once the button is ready, and it carries the issue model
            // as an extra.
            localBroadcastManager.sendBroadcast(new Intent("IssueDetailsFragment.updateDetailInfo")
                    .putExtra("paperlitsp.issuemodel", issue));
        }));
    }

    @Override
    public void showLoadingError(String message) {
        // The error text replaces the title, and the button keeps its previous state.
        titleView.setText(message);
    }
}
