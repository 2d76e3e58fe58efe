/*
 * Routes clicks for the retry action: primary, secondary and retry clicks all call startRetry,
 * cancel calls cancelAction, and the tertiary click does nothing.
 */
package com.ralsavia.paperlitsp.action.retry;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.model.IssueModel;

public class RetryActionHandler extends IssueActionHandler {

    public RetryActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, ActionCallbacks callbacks) {
        super(activity, issue, navigator, callbacks);
    }

    @Override
    public void onPrimaryClick(View v) {
        startRetry();
    }

    @Override
    public void onSecondaryClick(View v) {
        startRetry();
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
        startRetry();
    }

    /**
     * Retrying reuses startAction with the same issue and navigator and no download check, so the
     * three active buttons behave identically.
     */
    private void startRetry() {
        callbacks.startAction(issue, navigator);
    }

}
