package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * The credentials the startup call returns: the custom token for the Firebase sign-in
 * (startup JSON key "token"; empty when the server gives none).
 */
public class StartupCredentials {

    private final String token;

    public StartupCredentials(JSONObject json) {
        token = json.optString("token", "");
    }

    public String getToken() {
        return token;
    }
}
