package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.PublicationList;

/**
 * A view showing the publication list with one selected id.
 */
public interface IssueView {

    void showPublications(PublicationList publications, String selectedId);

    void selectIssue(String issueId, String publicationId);

    void showLoadingError(String message);
}
