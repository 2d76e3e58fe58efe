package com.ralsavia.paperlitsp.common;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation.Navigator;

import javax.inject.Inject;

/**
 * Handles the intent the home screen was started (or brought back) with: an intent carrying an
 * issue ("paperlitsp.issuemodel", e.g. from a notification) opens that issue at the given page.
 */
public class IntentHandler {

    private final Navigator navigator;

    @Inject
    public IntentHandler(Navigator navigator) {
        this.navigator = navigator;
    }

    public void handle(FragmentActivity activity, Intent intent) {
        if (intent == null || !intent.hasExtra("paperlitsp.issuemodel")) {
            return;
        }
        IssueModel issue = intent.getParcelableExtra("paperlitsp.issuemodel");
        int page = intent.getIntExtra("READER_INTENT_PAGE_NUMBER", 0);
        // Removed so that the issue is not opened again when the screen is recreated.
        intent.removeExtra("paperlitsp.issuemodel");
        if (issue != null) {
            navigator.openIssue(activity, issue, page);
        }
    }
}
