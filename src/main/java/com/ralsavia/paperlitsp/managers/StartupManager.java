package com.ralsavia.paperlitsp.managers;

import com.ralsavia.paperlitcore.domain.StartupCredentials;
import com.ralsavia.paperlitcore.domain.StartupResult;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.domain.interactor.StartupLoader;

/**
 * Runs the app startup for a screen that needs it done: the startup data is loaded once per app
 * run (the loader keeps it), and the callback hears when it is there or why it failed.
 */
public class StartupManager {

    public interface StartupCallback {
        void onStartupDone();

        void onStartupError(String message);
    }

    private final StartupLoader startupLoader;

    public StartupManager(StartupLoader startupLoader) {
        this.startupLoader = startupLoader;
    }

    public void start(final StartupCallback callback) {
        startupLoader.load(new StartupLoader.StartupLoadListener() {
            @Override
            public void onLoaded(StartupCredentials credentials, StartupResult result) {
                callback.onStartupDone();
            }

            @Override
            public void onError(LoadError error) {
                callback.onStartupError(error.getMessage());
            }
        });
    }
}
