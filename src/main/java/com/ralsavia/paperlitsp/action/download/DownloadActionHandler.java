/*
 * Maps action-button clicks for the download action onto ActionCallbacks. Every click except
 * cancel, which calls cancelAction, runs the same downloaded-or-not branch, so the four buttons
 * behave identically; the issue, navigator and callbacks fields are inherited from
 * IssueActionHandler.
 */
package com.ralsavia.paperlitsp.action.download;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.model.IssueModel;

public class DownloadActionHandler extends IssueActionHandler {

    public DownloadActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, ActionCallbacks callbacks) {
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
     * With the issue already downloaded the action is started; without it, openIssue is called
     * with the navigator and the action is not started.
     */
    private void startActionOrOpenIssue() {
        if (isIssueDownloaded()) {
            callbacks.startAction(issue, navigator);
        } else {
            callbacks.openIssue(navigator);
        }
    }

}
