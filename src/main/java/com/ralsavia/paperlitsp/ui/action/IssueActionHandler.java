package com.ralsavia.paperlitsp.ui.action;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.navigation.Navigator;

/**
 * Base of the issue button handlers. Each subclass decides which of the five clicks reach the
 * callbacks, passing the issue and the navigator along.
 */
public abstract class IssueActionHandler {

    protected final FragmentActivity activity;
    protected final IssueModel issue;
    protected final Navigator navigator;
    protected final ActionCallbacks callbacks;

    public IssueActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, ActionCallbacks callbacks) {
        this.activity = activity;
        this.issue = issue;
        this.navigator = navigator;
        this.callbacks = callbacks;
    }

    public abstract void onPrimaryClick(View v);

    public abstract void onSecondaryClick(View v);

    public abstract void onTertiaryClick(View v);

    public abstract void onCancelClick(View v);

    public abstract void onRetryClick(View v);

    /**
     * An issue counts as downloaded once it is in the local archive.
     */
    protected boolean isIssueDownloaded() {
        return issue.getStatus() == IssueStatus.ARCHIVED;
    }
}
