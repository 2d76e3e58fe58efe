package com.ralsavia.paperlitsp.presentation.presenter;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.Navigator;

/**
 * What the issue action handlers call, and the issue selection a presenter keeps. The action
 * methods default to the selection ones, opening issues through the navigator on the current
 * activity.
 */
public interface ActionCallbacks {

    void detachView();

    void onIssueSelected(IssueModel selectedIssue);

    void onIssueSelected(FragmentActivity activity, IssueModel selectedIssue);

    void onIssueOpened(FragmentActivity activity, IssueModel selectedIssue);

    IssueModel getSelectedIssue();

    void onIssueSelectedAt(FragmentActivity activity, IssueModel selectedIssue, int position);

    default void startAction(IssueModel issue, Navigator navigator) {
        onIssueSelected(issue);
    }

    default void startIndexedAction(IssueModel issue, Navigator navigator, int position) {
        onIssueSelectedAt((FragmentActivity) ReaderActivities.getCurrentActivity(), issue, position);
    }

    /**
     * Nothing runs in the background by default, so there is nothing to cancel.
     */
    default void cancelAction(IssueModel issue, Navigator navigator) {
    }

    /**
     * Opens the selected issue at its saved page (-1).
     */
    default void openIssue(Navigator navigator) {
        navigator.openIssue((FragmentActivity) ReaderActivities.getCurrentActivity(), getSelectedIssue(), -1);
    }
}
