/*
 * Handles action-button clicks for an indexed action: only the secondary click starts work,
 * passing the stored position to startIndexedAction, and cancel calls cancelAction. Primary,
 * tertiary and retry clicks are ignored.
 */
package com.ralsavia.paperlitsp.action.indexed;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralsavia.paperlitsp.ui.action.IssueActionHandler;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.navigation.Navigator;
import com.ralsavia.reader.model.IssueModel;

public class IndexedActionHandler extends IssueActionHandler {

    /**
     * Passed unchanged to startIndexedAction; the -1 initial value is always overwritten by the
     * constructor argument.
     */
    private int position = -1;

    public IndexedActionHandler(FragmentActivity activity, IssueModel issue, Navigator navigator, int position, ActionCallbacks callbacks) {
        super(activity, issue, navigator, callbacks);
        this.position = position;
    }

    @Override
    public void onPrimaryClick(View v) {
        //DO NOTHING ...
    }

    @Override
    public void onSecondaryClick(View v) {
        callbacks.startIndexedAction(issue, navigator, position);
    }

    @Override
    public void onTertiaryClick(View v) {
        //DO NOTHING ...
    }

    @Override
    public void onCancelClick(View v) {
        callbacks.cancelAction(issue, navigator);
    }

    @Override
    public void onRetryClick(View v) {
        //DO NOTHING ...
    }

}
