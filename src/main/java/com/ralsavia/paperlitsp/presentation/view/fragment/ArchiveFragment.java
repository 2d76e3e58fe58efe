/*
 * Lists archived issues for the edition ids in its arguments. onCreate injects the fields and
 * attaches a presenter, and onCreateView puts a header from NavigationScreens above an empty list,
 * then asks ArchiveStore for the issues. The answer is posted to the main thread and becomes one
 * row per issue: Read uses ArchiveActionHandler with the presenter as its callbacks, and Remove
 * uses RemoveActionHandler with a per-row Removal that deletes the issue and drops its row. The
 * router methods open issues through the navigator, and onDestroy detaches the presenter.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.action.archive.ArchiveActionHandler;
import com.ralsavia.paperlitsp.action.remove.RemoveActionHandler;
import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.paperlitsp.presentation.presenter.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.presenter.ArchiveRouter;
import com.ralsavia.paperlitsp.presentation.view.model.PublicationIssueSelectionModel;
import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveStore;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The archived issues of the given publications, one row each with a read and a remove button. The
 * archive presenter is the read buttons' callbacks and this screen its router: issues open in the
 * reader.
 */
public class ArchiveFragment extends Fragment implements ArchiveRouter {

    /**
     * The injected fields are set by Injector.inject in onCreate and are null before that call.
     */
    @Inject
    Navigator navigator;

    @Inject
    AppConfiguration appConfiguration;

    @Inject
    TransactionStore transactionStore;

    @Inject
    LocalBroadcastManager localBroadcastManager;

    @Inject
    ArchiveStore archiveStore;

    /**
     * Created in onCreate, so the rows and their handlers depend on onCreate having run.
     */
    private ArchivePresenter presenter;

    public static ArchiveFragment newInstance(FragmentActivity activity, List<String> editionsIds, int index) {
        ArchiveFragment fragment = new ArchiveFragment();
        Bundle arguments = new Bundle();
        // The edition ids are copied into an ArrayList because Bundle stores string lists only in
        // that type.
        arguments.putStringArrayList("ArchiveFragment.editionsIds", new ArrayList<String>(editionsIds));
        arguments.putInt("ArchiveFragment.index", index);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the presenter is built from the injected
        // configuration, store and broadcast manager.
        Injector.inject(this);
        presenter = new ArchivePresenter(this, appConfiguration, transactionStore, localBroadcastManager);
        presenter.setSelectionModel(new PublicationIssueSelectionModel());
        presenter.attach(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        // A clickable root consumes taps on empty space instead of letting them reach views
        // beneath it.
        view.setClickable(true);
        // The header goes in first, so the rows added later appear below it.
        view.addView(NavigationScreens.create(this, R.string.sp_archive_title));
        // The store answers on its own thread.
        archiveStore.getArchivedIssuesByPublication(issues -> ReaderActivities.postToMainThread(() -> showIssues(view, issues)),
                getArguments().getStringArrayList("ArchiveFragment.editionsIds"));
        // The view is returned still without rows, and showIssues fills it when the store answers.
        return view;
    }

    private void showIssues(LinearLayout view, List<PPArchivedIssue> issues) {
        // The answer can arrive after the fragment is detached, when getActivity and getContext
        // would give no host.
        if (!isAdded()) {
            return;
        }
        for (PPArchivedIssue archived : issues) {
            IssueModel issue = new IssueModel(archived.getPublicationId(), archived.getIssueId());
            issue.setDisplayName(archived.getIssueName());
            issue.setReaderType(archived.getIssueType());
            issue.setPreview(archived.isPreview());
            // An issue in the archive store is downloaded.
            issue.setStatus(IssueStatus.ARCHIVED);
            // Read gets the presenter as its callbacks, so opening an issue goes through the
            // presenter and back to this router.
            IssueActionHandler handler = new ArchiveActionHandler(getActivity(), issue, navigator, presenter);
            LinearLayout row = new LinearLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(issue.getDisplayName());
            Button read = new Button(getContext());
            read.setText(R.string.sp_read);
            read.setOnClickListener(handler::onPrimaryClick);
            Button remove = new Button(getContext());
            remove.setText(R.string.sp_remove);
            // Each row gets its own Removal holding that row, so the delete drops the right one.
            remove.setOnClickListener(new RemoveActionHandler(getActivity(), issue, navigator, new Removal(row))::onSecondaryClick);
            row.addView(title);
            row.addView(read);
            row.addView(remove);
            view.addView(row);
        }
    }

    /**
     * The remove button's callbacks: starting the action deletes the issue from the archive store
     * and drops its row once done. Selections go to the presenter.
     */
    private class Removal implements ActionCallbacks {

        /**
         * The row to take out of its parent once the delete has answered.
         */
        private final View row;

        Removal(View row) {
            this.row = row;
        }

        @Override
        public void startAction(IssueModel issue, Navigator navigator) {
            // The final flag is true for every reader type except "hpub". The row removal is
            // posted to the main thread because the store calls back on its own thread.
            archiveStore.deleteIssue(issue.getPublicationId(), issue.getIssueId(), issue.isPreview(),
                    deleted -> ReaderActivities.postToMainThread(() -> ((ViewGroup) row.getParent()).removeView(row)),
                    !"hpub".equals(issue.getReaderType()));
        }

        @Override
        public void detachView() {
        }

        @Override
        public void onIssueSelected(IssueModel selectedIssue) {
            presenter.onIssueSelected(selectedIssue);
        }

        @Override
        public void onIssueSelected(FragmentActivity activity, IssueModel selectedIssue) {
            presenter.onIssueSelected(activity, selectedIssue);
        }

        @Override
        public void onIssueOpened(FragmentActivity activity, IssueModel selectedIssue) {
            presenter.onIssueOpened(activity, selectedIssue);
        }

        @Override
        public IssueModel getSelectedIssue() {
            return presenter.getSelectedIssue();
        }

        @Override
        public void onIssueSelectedAt(FragmentActivity activity, IssueModel selectedIssue, int position) {
            presenter.onIssueSelectedAt(activity, selectedIssue, position);
        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the fragment is torn down.
        presenter.detachView();
        super.onDestroy();
    }

    /**
     * The presenter selects nothing (null) until an issue is picked.
     */
    @Override
    public void selectIssue(IssueModel issue) {
        if (issue != null) {
            // -1 is passed where selectIssueAt passes a real position.
            navigator.openIssue(getActivity(), issue, -1);
        }
    }

    @Override
    public void selectIssue(FragmentActivity activity, IssueModel issue) {
        navigator.openIssue(activity, issue, -1);
    }

    @Override
    public void openIssue(FragmentActivity activity, IssueModel issue) {
        navigator.openIssue(activity, issue, -1);
    }

    @Override
    public void selectIssueAt(FragmentActivity activity, IssueModel issue, int position) {
        // This is the only route that passes the caller's position on to the navigator.
        navigator.openIssue(activity, issue, position);
    }
}
