package com.ralsavia.paperlitsp.presentation.presenter;

import android.support.v4.app.FragmentActivity;

import com.ralsavia.reader.model.IssueModel;

/**
 * Where the archive presenter sends a selected or opened issue.
 */
public interface ArchiveRouter {

    void selectIssue(IssueModel issue);

    void selectIssue(FragmentActivity activity, IssueModel issue);

    void openIssue(FragmentActivity activity, IssueModel issue);

    void selectIssueAt(FragmentActivity activity, IssueModel issue, int position);
}
