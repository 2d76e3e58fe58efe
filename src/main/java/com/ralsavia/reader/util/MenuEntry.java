package com.ralsavia.reader.util;

/**
 * What a toolbar menu item stands for: an id and the command it runs (e.g. "ralsavia://toc").
 */
public class MenuEntry {

    private final String id;
    private final String command;

    public MenuEntry(String id, String command) {
        this.id = id;
        this.command = command;
    }

    public String getId() {
        return id;
    }

    public String getCommand() {
        return command;
    }
}
