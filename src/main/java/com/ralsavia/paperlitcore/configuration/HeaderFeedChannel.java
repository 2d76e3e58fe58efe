package com.ralsavia.paperlitcore.configuration;

/**
 * A feed channel offered in the home header (id, title, on/off).
 */
public class HeaderFeedChannel {

    private final int id;
    private final String title;
    private final boolean enabled;

    public HeaderFeedChannel(int id, String title, boolean enabled) {
        this.id = id;
        this.title = title;
        this.enabled = enabled;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
