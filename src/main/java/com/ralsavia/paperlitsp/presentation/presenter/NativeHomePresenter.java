package com.ralsavia.paperlitsp.presentation.presenter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.domain.interactor.IssueLoader;
import com.ralsavia.paperlitsp.presentation.view.NativeHome;

/**
 * Loads the home content (the publication catalog) for the home screen. The screen is told once
 * the content is there and startup has completed (start); a failed load is sent as the local
 * broadcast "SPApplication.loadingError", which the screen shows.
 */
public class NativeHomePresenter {

    private final IssueLoader issueLoader;

    private Context context;
    private NativeHome view;
    private boolean loading;
    private boolean loaded;
    private boolean paused;

    private final IssueLoader.IssueLoadListener loadListener = new IssueLoader.IssueLoadListener() {
        @Override
        public void onLoaded(PublicationsResult result) {
            loading = false;
            loaded = true;
            notifyContentLoaded();
        }

        @Override
        public void onError(LoadError loadError) {
            loading = false;
            if (context != null) {
                Intent intent = new Intent("SPApplication.loadingError");
                if (loadError.getMessage() != null) {
                    intent.putExtra("SPApplication.loadingError.message", loadError.getMessage());
                }
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    };

    public NativeHomePresenter(IssueLoader issueLoader) {
        this.issueLoader = issueLoader;
    }

    /**
     * Loads the content again (on each resume and when the app comes back online). A load already
     * running is not started twice.
     */
    public void load(Context context) {
        this.context = context.getApplicationContext();
        paused = false;
        if (!loading) {
            loading = true;
            issueLoader.load(loadListener);
        }
    }

    /**
     * Startup has completed: from now on the screen hears when the content is loaded, at once if
     * it already is.
     */
    public void start(NativeHome view) {
        this.view = view;
        notifyContentLoaded();
    }

    /**
     * While paused a finished load is kept and reported by the next load.
     */
    public void pause() {
        paused = true;
    }

    /**
     * The screen shows a loading error; the next load starts afresh.
     */
    public void onLoadingError() {
        loading = false;
        loaded = false;
    }

    public void destroy() {
        view = null;
        context = null;
    }

    private void notifyContentLoaded() {
        if (view != null && loaded && !paused) {
            view.onContentLoaded();
        }
    }
}
