package com.ralsavia.paperlitsp.domain.interactor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsavia.paperlitcore.data.PublicationRepository;
import com.ralsavia.paperlitcore.domain.StartupCredentials;
import com.ralsavia.paperlitcore.domain.StartupResult;
import com.ralsavia.paperlitcore.domain.error.LoadError;
import com.ralsavia.paperlitsp.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the startup data (server_base_url + "/startup") on a background thread and answers on
 * the main thread. One app-wide instance: the first success is kept, so later loads (the startup
 * presenter and the startup manager both ask) get it without a second request; a failed load is
 * tried again on the next call.
 */
public class StartupLoader {

    public interface StartupLoadListener {
        void onLoaded(StartupCredentials credentials, StartupResult result);

        void onError(LoadError error);
    }

    private final String startupUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<StartupLoadListener> listeners = new ArrayList<>();
    private StartupCredentials credentials;
    private StartupResult result;
    private boolean loading;

    public StartupLoader(Context context) {
        startupUrl = context.getString(R.string.server_base_url) + "/startup";
    }

    public synchronized void load(final StartupLoadListener listener) {
        if (result != null) {
            final StartupCredentials loadedCredentials = credentials;
            final StartupResult loadedResult = result;
            mainHandler.post(() -> listener.onLoaded(loadedCredentials, loadedResult));
            return;
        }
        listeners.add(listener);
        if (!loading) {
            loading = true;
            new Thread(this::fetch, "StartupLoader").start();
        }
    }

    /**
     * Drops the pending listeners; a running request still finishes and keeps its result.
     */
    public synchronized void cancel() {
        listeners.clear();
    }

    private void fetch() {
        StartupCredentials loadedCredentials = null;
        StartupResult loadedResult = null;
        LoadError error = null;
        try {
            JSONObject json = new JSONObject(PublicationRepository.get(startupUrl));
            loadedCredentials = new StartupCredentials(json);
            loadedResult = new StartupResult(json);
        } catch (IOException | JSONException e) {
            error = new LoadError(e.getMessage());
        }
        final List<StartupLoadListener> waiting;
        synchronized (this) {
            loading = false;
            credentials = loadedCredentials;
            result = loadedResult;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        final StartupCredentials c = loadedCredentials;
        final StartupResult r = loadedResult;
        final LoadError e = error;
        mainHandler.post(() -> {
            for (StartupLoadListener listener : waiting) {
                if (e == null) {
                    listener.onLoaded(c, r);
                } else {
                    listener.onError(e);
                }
            }
        });
    }
}
