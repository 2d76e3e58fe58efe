/*
 * Dagger-style factory that builds a new IssueUpdateChecker on each get() call, pulling each
 * constructor dependency from its Provider and then assigning the listener through
 * ListenerInjector. newInstance builds a checker from ready values and assigns no listener.
 */
package com.ralsavia.paperlitsp.issueupdate;

import com.ralsavia.billing.services.TransactionStore;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitsp.common.app.image.MenuIconLoader;
import com.ralsavia.reader.threading.executor.ReaderListener;
import com.ralsavia.reader.threading.executor.UiExecutor;
import com.ralsavia.reader.utils.IssueStorage;
import com.ralsavia.reader.utils.listener.IssueUpdateListener;

import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Builds checkers and then sets the listener field directly, since the listener is not a
 * constructor argument.
 */
public final class IssueUpdateCheckerFactory implements Factory<IssueUpdateChecker> {
    /**
     * There is one provider per constructor argument plus one for the listener; each is queried on
     * every create call, so any scoping is left to the providers.
     */
    private Provider<PublicationRepository> fetcherProvider;

    private Provider<ReaderListener> workerProvider;

    private Provider<UiExecutor> uiProvider;

    private Provider<AppConfiguration> configurationProvider;

    private Provider<MenuIconLoader> iconLoaderProvider;

    private Provider<IssueStorage> storageProvider;

    private Provider<TransactionStore> billingProvider;

    private Provider<IssueUpdateListener> listenerProvider;

    /**
     * The argument order carries the meaning: billingProvider supplies the TransactionStore that
     * is passed last to the checker.
     */
    public IssueUpdateCheckerFactory(Provider<PublicationRepository> fetcherProvider, Provider<ReaderListener> workerProvider,
                                     Provider<UiExecutor> uiProvider, Provider<AppConfiguration> configurationProvider,
                                     Provider<MenuIconLoader> iconLoaderProvider, Provider<IssueStorage> storageProvider,
                                     Provider<TransactionStore> billingProvider, Provider<IssueUpdateListener> listenerProvider) {
        this.fetcherProvider = fetcherProvider;
        this.workerProvider = workerProvider;
        this.uiProvider = uiProvider;
        this.configurationProvider = configurationProvider;
        this.iconLoaderProvider = iconLoaderProvider;
        this.storageProvider = storageProvider;
        this.billingProvider = billingProvider;
        this.listenerProvider = listenerProvider;
    }

    @Override
    public IssueUpdateChecker get() {
        // Delegates to create, so each get returns a fresh checker with its own checking flag and
        // transaction list.
        return create();
    }

    public IssueUpdateChecker create() {
        // Each provider is called once per checker, in constructor-argument order.
        IssueUpdateChecker instance = new IssueUpdateChecker(
                fetcherProvider.get(), workerProvider.get(), uiProvider.get(),
                configurationProvider.get(), iconLoaderProvider.get(),
                storageProvider.get(), billingProvider.get());

        // The listener is set only after construction; until this line runs, the checker's
        // listener is null.
        ListenerInjector.injectListener(instance, listenerProvider.get());

        return instance;
    }

    /**
     * Unlike create, this leaves the listener null, so callers that need one must set it through
     * ListenerInjector.
     */
    public static IssueUpdateChecker newInstance(PublicationRepository fetcher,
                                                 ReaderListener workerExecutor, UiExecutor uiExecutor,
                                                 AppConfiguration configuration,
                                                 MenuIconLoader iconLoader, IssueStorage issueStorage,
                                                 TransactionStore transactionStore) {
        return new IssueUpdateChecker(fetcher, workerExecutor, uiExecutor, configuration,
                iconLoader, issueStorage, transactionStore);
    }
}
