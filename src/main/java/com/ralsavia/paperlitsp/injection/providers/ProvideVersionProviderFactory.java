/*
 * Dagger factory for the VersionProvider binding: it pulls VersionSettings from a Provider and
 * passes them to AppModule.provideVersionProvider. create() only stores the module and provider;
 * nothing is built until get(), which repeats the settings lookup and the module call on each
 * invocation.
 */
package com.ralsavia.paperlitsp.injection.providers;

import com.ralsavia.paperlitsp.domain.interactor.VersionProvider;
import com.ralsavia.paperlitsp.data.repository.VersionSettings;
import com.ralsavia.paperlitsp.common.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class ProvideVersionProviderFactory implements Factory<VersionProvider> {
    private final AppModule module;
    private final Provider<VersionSettings> provider;

    public ProvideVersionProviderFactory(AppModule appModule, Provider<VersionSettings> settingsProvider) {
        this.module = appModule;
        this.provider = settingsProvider;
    }

    public VersionProvider provide() {
        return provide(this.module, this.provider.get());
    }

    public static ProvideVersionProviderFactory create(AppModule appModule, Provider<VersionSettings> settingsProvider) {
        return new ProvideVersionProviderFactory(appModule, settingsProvider);
    }

    public static VersionProvider provide(AppModule appModule, VersionSettings versionSettings) {
        // The module result is checked here, so a null VersionProvider surfaces as a
        // NullPointerException when it is requested.
        return Preconditions.checkNotNull(appModule.provideVersionProvider(versionSettings), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public VersionProvider get() {
        return provide();
    }
}
