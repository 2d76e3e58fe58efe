/*
 * Creates PurchasePresenter instances for dependency injection. get builds the presenter from a
 * version provider and a transaction store, then sets configuration and reader billing through
 * PurchasePresenterInjector before returning it, so callers receive the instance with those fields
 * already assigned.
 */
package com.ralsavia.paperlitsp.presentation.presenter;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.domain.interactor.VersionProvider;
import com.ralsavia.reader.billing.ReaderBilling;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class PurchasePresenterFactory implements Factory<PurchasePresenter> {
  private final Provider<VersionProvider> versionProvider;
  private final Provider<TransactionStore> transactionStore;
  private final Provider<AppConfiguration> configuration;
  private final Provider<ReaderBilling> readerBilling;

  public PurchasePresenterFactory(Provider<VersionProvider> versionProvider,
      Provider<TransactionStore> transactionStore, Provider<AppConfiguration> configuration,
      Provider<ReaderBilling> readerBilling) {
    this.versionProvider = versionProvider;
    this.transactionStore = transactionStore;
    this.configuration = configuration;
    this.readerBilling = readerBilling;
  }

  @Override
  public PurchasePresenter get() {
    // Construction comes first; the two field injections must follow it and must run before any
    // callback formats descriptions or tracks products, since that code reads these fields.
    PurchasePresenter instance = new PurchasePresenter(versionProvider.get(), transactionStore.get());
    PurchasePresenterInjector.injectConfiguration(instance, configuration.get());
    PurchasePresenterInjector.injectReaderBilling(instance, readerBilling.get());
    return instance;
  }

  /**
   * Only stores the four providers; each one is resolved on every get call.
   */
  public static PurchasePresenterFactory create(Provider<VersionProvider> versionProvider,
      Provider<TransactionStore> transactionStore, Provider<AppConfiguration> configuration,
      Provider<ReaderBilling> readerBilling) {
    return new PurchasePresenterFactory(versionProvider, transactionStore, configuration,
        readerBilling);
  }
}
