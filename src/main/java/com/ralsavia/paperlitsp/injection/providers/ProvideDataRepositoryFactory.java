/*
 * Dagger factory that builds the DataRepository binding by passing a DataSettings, fetched from
 * its Provider, to AppModule.provideDataRepository. Each get() goes through provide(), which asks
 * the Provider again and calls the module again, so this class itself caches nothing.
 */
package com.ralsavia.paperlitsp.injection.providers;

import com.ralsavia.paperlitsp.data.repository.DataRepository;
import com.ralsavia.paperlitsp.data.repository.DataSettings;
import com.ralsavia.paperlitsp.common.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideDataRepositoryFactory implements Factory<DataRepository> {
    private final AppModule module;
    private final Provider<DataSettings> provider;

    public ProvideDataRepositoryFactory(AppModule appModule, Provider<DataSettings> settingsProvider) {
        this.module = appModule;
        this.provider = settingsProvider;
    }

    public DataRepository provide() {
        // Any scoping or reuse of DataSettings comes from the provider passed in, not from this
        // factory.
        return provide(this.module, this.provider.get());
    }

    public static ProvideDataRepositoryFactory create(AppModule appModule, Provider<DataSettings> settingsProvider) {
        return new ProvideDataRepositoryFactory(appModule, settingsProvider);
    }

    public static DataRepository provide(AppModule appModule, DataSettings dataSettings) {
        // A null from the module throws a NullPointerException with this message instead of
        // reaching injection sites.
        return Preconditions.checkNotNull(appModule.provideDataRepository(dataSettings), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public DataRepository get() {
        return provide();
    }
}
