/*
 * Each load call reloads the catalog through the repository on its own thread. It then posts
 * either the repository's publications or a LoadError, built from the failure message, to the
 * listener on the main thread.
 */
package com.ralsavia.paperlitsp.domain.interactor;

import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitcore.domain.PublicationsResult;
import com.ralsavia.paperlitcore.domain.error.LoadError;

import org.json.JSONException;

import java.io.IOException;

/**
 * Loads the publication list: fetches the catalog again on a background thread and answers on the
 * main thread.
 */
public class IssueLoader {

    public interface IssueLoadListener {
        void onLoaded(PublicationsResult result);

        void onError(LoadError loadError);
    }

    private final PublicationRepository repository;
    /**
     * Bound to the main looper, so both callbacks run on the UI thread whatever thread called
     * load.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public IssueLoader(PublicationRepository repository) {
        this.repository = repository;
    }

    public void load(final IssueLoadListener listener) {
        // Each call starts a separate thread, so overlapping calls each reload the catalog.
        new Thread(() -> {
            try {
                repository.loadCatalog(false);
                // Read only after loadCatalog returns without throwing, so a failed load never
                // reports publications.
                final PublicationsResult result = repository.getPublications();
                mainHandler.post(() -> listener.onLoaded(result));
            } catch (IOException | JSONException e) {
                // The LoadError carries only the exception message, which may be null.
                final LoadError error = new LoadError(e.getMessage());
                mainHandler.post(() -> listener.onError(error));
            }
        }, "IssueLoader").start();
    }
}
