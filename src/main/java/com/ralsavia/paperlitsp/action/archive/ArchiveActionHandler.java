/*
 * Turns clicks on an issue's action buttons into ActionCallbacks calls for the archive action.
 * Primary, secondary, tertiary and retry clicks share one branch, while cancel goes straight to
 * cancelAction; the issue, navigator and callbacks fields come from IssueActionHandler.
 */
package com.ralsavia.paperlitsp.action.archive;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.model.IssueModel;

public class ArchiveActionHandler extends IssueActionHandler {

    public ArchiveActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, ActionCallbacks callbacks) {
        super(activity, issue, navigator, callbacks);
    }

    @Override
    public void onPrimaryClick(View v) {
        startActionOrOpenIssue();
    }

    @Override
    public void onSecondaryClick(View v) {
        startActionOrOpenIssue();
    }

    @Override
    public void onTertiaryClick(View v) {
        startActionOrOpenIssue();
    }

    @Override
    public void onCancelClick(View v) {
        callbacks.cancelAction(issue, navigator);
    }

    @Override
    public void onRetryClick(View v) {
        startActionOrOpenIssue();
    }

    /**
     * Calls startAction only when isIssueDownloaded reports the issue as present; otherwise it
     * opens the issue through the navigator instead.
     */
    private void startActionOrOpenIssue() {
        if (isIssueDownloaded()) {
            callbacks.startAction(issue, navigator);
        } else {
            callbacks.openIssue(navigator);
        }
    }

}
