package com.ralsavia.paperlitsp.presentation.presenter;

import android.text.TextUtils;

import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.mapper.IssueRepository;
import com.ralsavia.paperlitsp.presentation.view.IssueView;
import com.ralsavia.paperlitsp.presentation.view.NativeHomeView;

public class IssuePresenter implements Presenter {

  private final IssueLoader issueLoader;
  private final IssueRepository issueRepository;

  private IssueView view;
  private PublicationList publications;
  private String issueId;

  /**
   * Loaded results always pass through the repository mapping before display; a load error is
   * only reported to the view, which keeps whatever it showed before.
   */
  private final IssueLoader.IssueLoadListener loadListener = new IssueLoader.IssueLoadListener() {

    @Override
    public void onLoaded(PublicationsResult result) {
      PublicationList publicationList = issueRepository.map(result);
      String id = result.getIssueId();
      showIssue(publicationList, id);
    }

    @Override
    public void onError(LoadError loadError) {
      if (view != null) {
        view.showLoadingError(loadError.getMessage());
      }
    }
  };

  public IssuePresenter(IssueLoader issueLoader, IssueRepository issueRepository) {
    this.issueLoader = issueLoader;
    this.issueRepository = issueRepository;
  }

  public void setView(IssueView view) {
    this.view = view;
  }

  /**
   * The publication-list loading for the home screens: the attached home view gets the loaded list
   * and load errors.
   */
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

  @Override
  public void detachView() {
    view = null;
  }

  /**
   * The requested id is stored before any async load, so it wins over the id carried by the loaded
   * result.
   */
  public void loadIssue(String issueId) {
    this.issueId = issueId;
    // Only the first call triggers a load; later calls reuse the cached list and just redisplay
    // it.
    if (publications == null) {
      startLoading();
    } else {
      showIssue(publications, issueId);
    }
  }

  private void startLoading() {
    requestIssue();
  }

  private void requestIssue() {
    issueLoader.load(loadListener);
  }

  // A previously requested issue id takes precedence over the loaded default
  private void showIssue(PublicationList publications, String issueId) {
    this.publications = publications;
    if (TextUtils.isEmpty(this.issueId)) {
      this.issueId = issueId;
    }
    if (view != null) {
      view.showPublications(publications, this.issueId);
    }
  }

  /**
   * Assumes a view is attached; calling this after detachView throws a NullPointerException.
   */
  public void updateIssue(String issueId, String publicationId) {
    this.issueId = issueId;
    view.selectIssue(issueId, publicationId);
  }

  /**
   * Loads the list once; later calls show the loaded list again.
   */
  public void loadPublicationList() {
    loadIssue(null);
  }
}
