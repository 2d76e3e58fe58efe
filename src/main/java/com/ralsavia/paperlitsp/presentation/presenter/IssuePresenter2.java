package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.mapper.IssueRepository;
import com.ralsavia.paperlitsp.presentation.view.IssueView;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeView;

/**
 * The publication-list loading of IssuePresenter for the home screens: the attached home view gets
 * the loaded list and load errors.
 */
public class IssuePresenter2 extends IssuePresenter {

  public IssuePresenter2(IssueLoader issueLoader, IssueRepository issueRepository) {
    super(issueLoader, issueRepository);
  }

  public void attachView(final NativeHomeView view) {
    setView(new IssueView() {
      @Override
      public void showPublications(PublicationList publications, String selectedId) {
        view.showPublicationList(publications);
      }

      @Override
      public void selectIssue(String issueId, String publicationId) {
        // The home view selects publications itself; there is no issue to select.
      }

      @Override
      public void showLoadingError(String message) {
        view.showLoadingError(message);
      }
    });
  }

  /**
   * Loads the list once; later calls show the loaded list again.
   */
  public void loadPublicationList() {
    loadIssue(null);
  }
}
