/*
 * Handles clicks for the read action: the secondary click calls startAction and cancel calls
 * cancelAction, while primary, tertiary and retry clicks do nothing.
 */
package com.ralsavia.paperlitsp.action.read;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.model.IssueModel;

public class ReadActionHandler extends IssueActionHandler {

    public ReadActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, ActionCallbacks callbacks) {
        super(activity, issue, navigator, callbacks);
    }

    @Override
    public void onPrimaryClick(View v) {
        //Do nothing...
    }

    @Override
    public void onSecondaryClick(View v) {
        // Unlike the archive and download handlers, no isIssueDownloaded check is made here; the
        // action is started unconditionally.
        callbacks.startAction(issue, navigator);
    }

    @Override
    public void onTertiaryClick(View v) {
        //Do nothing...
    }

    @Override
    public void onCancelClick(View v) {
        callbacks.cancelAction(issue, navigator);
    }

    @Override
    public void onRetryClick(View v) {
        //Do nothing...
    }

}
