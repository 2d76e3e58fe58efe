/*
 * Supplies StartupPresenter instances for dependency injection. Each get call takes the context,
 * startup loader and session store from their providers and constructs a new presenter, whose
 * constructor also obtains the FirebaseAuth instance.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;

import com.ralsavia.paperlitsp.domain.interactor.SessionStore;
import com.ralsavia.paperlitsp.domain.interactor.StartupLoader;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class StartupPresenterFactory implements Factory<StartupPresenter> {
  private final Provider<Context> context;
  private final Provider<StartupLoader> startupLoader;
  private final Provider<SessionStore> sessionStore;

  public StartupPresenterFactory(Provider<Context> context, Provider<StartupLoader> startupLoader,
      Provider<SessionStore> sessionStore) {
    this.context = context;
    this.startupLoader = startupLoader;
    this.sessionStore = sessionStore;
  }

  @Override
  public StartupPresenter get() {
    // Construction does not start loading; that waits until setCallback is called on the new
    // presenter.
    return new StartupPresenter(context.get(), startupLoader.get(), sessionStore.get());
  }

  public static StartupPresenterFactory create(Provider<Context> context,
      Provider<StartupLoader> startupLoader, Provider<SessionStore> sessionStore) {
    return new StartupPresenterFactory(context, startupLoader, sessionStore);
  }
}
