package com.ralsavia.paperlitsp.domain.interactor;

import android.content.Context;

/**
 * Keeps the session data of the last startup (a user profile JSON) in the app's preferences.
 */
public class SessionStore {

    private static final String PREFERENCES = "SessionStore";
    private static final String KEY_SESSION = "sessionData";

    public void save(Context context, String sessionData) {
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(KEY_SESSION, sessionData).apply();
    }

    /**
     * The saved session data, or null when no startup has saved one yet.
     */
    public String load(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(KEY_SESSION, null);
    }
}
