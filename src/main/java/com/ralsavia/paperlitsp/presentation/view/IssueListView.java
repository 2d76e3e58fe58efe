package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.IssueSection;

import java.util.List;

/**
 * A view showing the sections of one issue.
 */
public interface IssueListView {

    void showSections(List<IssueSection> sections);

    void showContent();

    void showError(String message);
}
