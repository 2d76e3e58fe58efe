/*
 * Dagger module whose provide methods each build a new object from the dependency passed in; none
 * is scoped, so every call returns a fresh instance.
 */
package com.ralsavia.paperlitsp.common;

import com.ralsavia.paperlitcore.data.ReaderRepository;
import com.ralsavia.paperlitsp.data.repository.DataRepository;
import com.ralsavia.paperlitsp.data.repository.DataSettings;
import com.ralsavia.paperlitsp.data.repository.VersionSettings;
import com.ralsavia.paperlitsp.domain.interactor.VersionProvider;
import com.ralsavia.reader.model.ReaderModel;

import dagger.Module;
import dagger.Provides;

/**
 * The app's provider methods; the factories in injection.providers call them for the component.
 */
@Module
public class AppModule {

    @Provides
    public DataRepository provideDataRepository(DataSettings settings) {
        return new DataRepository(settings);
    }

    /**
     * Each call wraps the given repository in a new ReaderModel, so two callers passing the same
     * repository get separate models over it.
     */
    @Provides
    public ReaderModel provideReaderModel(ReaderRepository repository) {
        return new ReaderModel(repository);
    }

    @Provides
    public VersionProvider provideVersionProvider(VersionSettings settings) {
        return new VersionProvider();
    }
}
