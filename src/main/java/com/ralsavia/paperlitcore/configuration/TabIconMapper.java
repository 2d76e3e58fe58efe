package com.ralsavia.paperlitcore.configuration;

/**
 * Maps a home tab's title resource to the drawable shown above the title; 0 means no icon. No
 * home page (newsstand, home feed) has a tab icon configured, so every tab shows only its title.
 */
public class TabIconMapper {

    public int getIconId(int titleId) {
        return 0;
    }
}
