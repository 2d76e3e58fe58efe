package com.ralsavia.paperlitcore.domain;

import org.json.JSONObject;

/**
 * One downloadable copy of an issue: a format (pdf, hpub...) at a resolution, for a device class
 * (null = any), at a URL.
 */
public class IssueVariant {

    private final String format;
    private final String resolution;
    private final String device;
    private final String url;

    public IssueVariant(JSONObject json) {
        format = json.optString("format", null);
        resolution = json.optString("resolution", null);
        device = json.optString("device", null);
        url = json.optString("url", null);
    }

    public String getFormat() {
        return format;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDevice() {
        return device;
    }

    public String getUrl() {
        return url;
    }
}
