/*
 * One reader toolbar button, built by AppConfiguration.getToolbarCommands from a settings entry;
 * missing id, title or icon arrive as empty strings and a missing enabled flag as true.
 */
package com.ralsavia.paperlitcore.configuration;

/**
 * A configured toolbar button of the reader.
 */
public class ToolbarCommand {

    private final String id;
    private final String title;
    private final String iconName;
    private final boolean enabled;

    public ToolbarCommand(String id, String title, String iconName, boolean enabled) {
        this.id = id;
        this.title = title;
        this.iconName = iconName;
        this.enabled = enabled;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIconName() {
        return iconName;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
