package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * What the startup call returns besides the credentials: an optional web content page shown once
 * at start ({"webContent":{"url":..,"closeButtonEnabled":..}}) and the session data to keep
 * ("session", a user profile object {"userId","userEmail"}), as JSON text.
 */
public class StartupResult {

    private final String webContentUrl;
    private final boolean webContentCloseButtonEnabled;
    private final String sessionData;

    public StartupResult(JSONObject json) {
        JSONObject webContent = json.optJSONObject("webContent");
        webContentUrl = webContent != null ? webContent.optString("url", "") : "";
        webContentCloseButtonEnabled = webContent != null && webContent.optBoolean("closeButtonEnabled", false);
        JSONObject session = json.optJSONObject("session");
        sessionData = session != null ? session.toString() : "{}";
    }

    public boolean hasWebContent() {
        return webContentUrl.length() > 0;
    }

    public String getWebContentUrl() {
        return webContentUrl;
    }

    public boolean isWebContentCloseButtonEnabled() {
        return webContentCloseButtonEnabled;
    }

    public String getSessionData() {
        return sessionData;
    }
}
