package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.PublicationList;

/**
 * A home screen part that shows the publication list loaded by IssuePresenter.
 */
public interface NativeHomeView {

    void showPublicationList(PublicationList publications);

    void showLoadingError(String message);
}
