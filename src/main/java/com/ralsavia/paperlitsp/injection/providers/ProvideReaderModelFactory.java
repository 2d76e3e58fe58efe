package com.ralsavia.paperlitsp.injection.providers;

import com.ralsavia.paperlitcore.data.ReaderRepository;
import com.ralsavia.reader.model.ReaderModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Dagger factory for ReaderModel; its fields are never assigned in this class, so the instance
 * provide() needs them set first.
 */
public final class ProvideReaderModelFactory implements Factory<ReaderModel> {
    private AppModule module;
    private Provider<ReaderRepository> provider;

    public ReaderModel provide() {
        return provide(this.module, this.provider.get());
    }

    public static ReaderModel provide(AppModule appModule, ReaderRepository readerRepository) {
        // The module method must not return null; a null result throws at injection time.
        return Preconditions.checkNotNull(appModule.provideReaderModel(readerRepository), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Object get() {
        return provide();
    }
}
