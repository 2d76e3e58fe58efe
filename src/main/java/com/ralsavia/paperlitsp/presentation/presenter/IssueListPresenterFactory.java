/*
 * Builds an IssueListPresenter for dependency injection, taking a source and a mapper from their
 * providers on every get call.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.paperlitsp.domain.interactor.IssueSource;
import com.ralsavia.paperlitsp.presentation.mapper.IssueMapper;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class IssueListPresenterFactory implements Factory<IssueListPresenter> {
  private final Provider<IssueSource> loader;
  private final Provider<IssueMapper> mapper;

  public IssueListPresenterFactory(Provider<IssueSource> loader, Provider<IssueMapper> mapper) {
    this.loader = loader;
    this.mapper = mapper;
  }

  @Override
  public IssueListPresenter get() {
    return new IssueListPresenter(loader.get(), mapper.get());
  }

  /**
   * Only stores the providers, so nothing is resolved until get is called.
   */
  public static IssueListPresenterFactory create(Provider<IssueSource> loader,
      Provider<IssueMapper> mapper) {
    return new IssueListPresenterFactory(loader, mapper);
  }
}
