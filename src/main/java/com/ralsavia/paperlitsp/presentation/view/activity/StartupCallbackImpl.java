package com.ralsavia.paperlitsp.presentation.view.activity;

import com.ralsavia.paperlitsp.managers.StartupManager;
import com.ralsavia.reader.util.log.Logger;

/**
 * Callback of the startup load the home screen triggers. The home screen itself completes through
 * StartupPresenter, and load errors reach it as the "SPApplication.loadingError" broadcast, so
 * the outcome is only logged here.
 */
public class StartupCallbackImpl implements StartupManager.StartupCallback {

    @Override
    public void onStartupDone() {
        Logger.debug("Startup done");
    }

    @Override
    public void onStartupError(String message) {
        Logger.error("Startup failed: " + message);
    }
}
