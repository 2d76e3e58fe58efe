/*
 * Supplies ReaderModel instances to Dagger by handing a ReaderRepository from its Provider to
 * AppModule.provideReaderModel. Both get() and the instance provide() route into the static
 * provide(), which callers can also use directly when they already hold a repository.
 */
package com.ralsavia.paperlitsp.injection.providers;

import com.ralsavia.paperlitcore.data.ReaderRepository;
import com.ralsavia.reader.model.ReaderModel;
import com.ralsavia.paperlitsp.common.AppModule;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for ReaderModel, pulling the ReaderRepository from its provider on every request.
 */
public final class ProvideReaderModelFactory implements Factory<ReaderModel> {
    private final AppModule module;
    private final Provider<ReaderRepository> provider;

    public ProvideReaderModelFactory(AppModule appModule, Provider<ReaderRepository> repositoryProvider) {
        this.module = appModule;
        this.provider = repositoryProvider;
    }

    public ReaderModel provide() {
        return provide(this.module, this.provider.get());
    }

    public static ProvideReaderModelFactory create(AppModule appModule, Provider<ReaderRepository> repositoryProvider) {
        // Only wraps the two arguments; no repository is fetched and no model is built until get()
        // is called.
        return new ProvideReaderModelFactory(appModule, repositoryProvider);
    }

    public static ReaderModel provide(AppModule appModule, ReaderRepository readerRepository) {
        // Rejects a null module result with a NullPointerException carrying this message, so
        // injection never receives a null ReaderModel.
        return Preconditions.checkNotNull(appModule.provideReaderModel(readerRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public ReaderModel get() {
        return provide();
    }
}
