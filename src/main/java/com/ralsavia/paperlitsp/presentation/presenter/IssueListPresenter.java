/*
 * Loads one issue by id and shows its sections in the attached list view. Setting the id starts a
 * load at once through the issue source, whose listener either maps the issue into sections or
 * shows the error message. Results that arrive before setView or after detachView are dropped,
 * because both display paths check the view for null, so setView should come before setIssueId.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.model.IssueSection;
import com.ralsavia.paperlitsp.domain.interactor.IssueSource;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;
import com.ralsavia.paperlitsp.presentation.view.IssueListView;
import com.ralsavia.reader.model.issue.Issue;

import java.util.List;

public class IssueListPresenter implements Presenter {

    private final IssueSource loader;

    private IssueListView view;
    private String issueId;
    private IssueMapper mapper;

    /**
     * Shared by every load, so each result goes through the same null checks against the view
     * currently attached.
     */
    private IssueSource.IssueListener listener = new IssueSource.IssueListener() {

        @Override
        public void onLoaded(Issue issue) {
            showIssue(issue);
        }

        @Override
        public void onError(LoadError error) {
            showError(error);
        }
    };

    IssueListPresenter(IssueSource loader, IssueMapper mapper) {
        this.loader = loader;
        this.mapper = mapper;
    }

    public void attachContext(Context context) {
    }

    public void initialize() {
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void setView(IssueListView view) {
        this.view = view;
    }

    public void setIssueId(String issueId) {
        this.issueId = issueId;
        // Each call starts a new load for the new id.
        loadIssues();
    }

    private void loadIssues() {
        requestIssues();
    }

    private void requestIssues() {
        loader.load(issueId, listener);
    }

    private void showIssue(Issue issue) {
        if (mapper != null && view != null) {
            List<IssueSection> sections = mapper.map(issue);
            // A null mapping result leaves the view as it was, without showing content.
            if (sections != null) {
                view.showSections(sections);
                view.showContent();
            }
        }
    }

    private void showError(LoadError error) {
        if (view != null) {
            view.showError(error.getMessage());
        }
    }
}
