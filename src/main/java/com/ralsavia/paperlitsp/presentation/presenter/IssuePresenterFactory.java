/*
 * Builds an IssuePresenter for dependency injection, taking a loader and a repository from their
 * providers each time get is called.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.presentation.mapper.IssueRepository;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssuePresenterFactory implements Factory<IssuePresenter> {
  private final Provider<IssueLoader> issueLoader;
  private final Provider<IssueRepository> issueRepository;

  public IssuePresenterFactory(Provider<IssueLoader> issueLoader, Provider<IssueRepository> issueRepository) {
    this.issueLoader = issueLoader;
    this.issueRepository = issueRepository;
  }

  @Override
  public IssuePresenter get() {
    return new IssuePresenter(issueLoader.get(), issueRepository.get());
  }

  public static IssuePresenterFactory create(Provider<IssueLoader> issueLoader,
      Provider<IssueRepository> issueRepository) {
    // Only stores the providers; each later get call constructs a separate presenter.
    return new IssuePresenterFactory( issueLoader, issueRepository);
  }
}
