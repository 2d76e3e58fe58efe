package com.ralsavia.paperlitcore.configuration;

import android.util.SparseIntArray;

/**
 * Maps a home tab's title resource to the drawable shown above the title; 0 means no icon. The
 * home pages (newsstand, home feed) have none configured, so their tabs show only the title.
 */
public class TabIconMapper {

    private final SparseIntArray icons = new SparseIntArray();

    public int getIconId(int titleId) {
        return icons.get(titleId);
    }
}
