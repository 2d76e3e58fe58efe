/*
 * Routes clicks for the remove action: secondary and tertiary clicks both go through startRemoval
 * to startAction, and cancel calls cancelAction, while primary and retry clicks are ignored.
 */
package com.ralsavia.paperlitsp.action.remove;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.model.IssueModel;

public class RemoveActionHandler extends IssueActionHandler {

    public RemoveActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, ActionCallbacks callbacks) {
        super(activity, issue, navigator, callbacks);
    }

    @Override
    public void onPrimaryClick(View v) {
        //Do nothing...
    }

    @Override
    public void onSecondaryClick(View v) {
        startRemoval();
    }

    @Override
    public void onTertiaryClick(View v) {
        startRemoval();
    }

    @Override
    public void onCancelClick(View v) {
        callbacks.cancelAction(issue, navigator);
    }

    @Override
    public void onRetryClick(View v) {
        //Do nothing...
    }

    /**
     * Shared by both active buttons so they trigger the same call; no download check is made
     * before startAction.
     */
    private void startRemoval() {
        callbacks.startAction(issue, navigator);
    }

}
