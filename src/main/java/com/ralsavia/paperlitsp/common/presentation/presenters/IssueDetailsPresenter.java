/*
 * Stores one selected issue and sends every select or open callback into onIssueSelectedAt, which
 * records the issue and passes it, with a position, to the injected navigator. Injector fills the
 * navigator in the constructor, so it is set before any callback runs. setSelectedIssue and
 * detachView change the selection without navigating.
 */
package com.ralsavia.paperlitsp.common.presentation.presenters;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.paperlitsp.issueupdate.Injector;
import com.ralsavia.paperlitsp.presentation.presenter.ActionCallbacks;
import com.ralsavia.reader.ReaderActivities;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.Navigator;

import javax.inject.Inject;

/**
 * The callbacks of the issue detail's button. The issue shown is the selection; an action on an
 * issue opens it through the navigator, which checks the purchase first.
 */
public class IssueDetailsPresenter implements ActionCallbacks {

    /**
     * Set by Injector.inject in the constructor, and every open goes through it.
     */
    @Inject
    Navigator navigator;

    /**
     * Holds the last issue given to setSelectedIssue or to an open, or null before either and
     * after detachView.
     */
    private IssueModel selectedIssue;

    public IssueDetailsPresenter() {
        Injector.inject(this);
    }

    public void setSelectedIssue(IssueModel issue) {
        selectedIssue = issue;
    }

    @Override
    public void detachView() {
        selectedIssue = null;
    }

    @Override
    public void onIssueSelected(IssueModel issue) {
        // The activity from ReaderActivities must be a FragmentActivity, or the cast throws
        // ClassCastException before anything opens.
        onIssueSelected((FragmentActivity) ReaderActivities.getCurrentActivity(), issue);
    }

    @Override
    public void onIssueSelected(FragmentActivity activity, IssueModel issue) {
        // Callers without a position pass -1, and onIssueOpened takes this same path.
        onIssueSelectedAt(activity, issue, -1);
    }

    @Override
    public void onIssueOpened(FragmentActivity activity, IssueModel issue) {
        onIssueSelectedAt(activity, issue, -1);
    }

    @Override
    public IssueModel getSelectedIssue() {
        return selectedIssue;
    }

    @Override
    public void onIssueSelectedAt(FragmentActivity activity, IssueModel issue, int position) {
        // The selection is recorded before navigating, so getSelectedIssue already returns this
        // issue while openIssue runs.
        selectedIssue = issue;
        navigator.openIssue(activity, issue, position);
    }
}
