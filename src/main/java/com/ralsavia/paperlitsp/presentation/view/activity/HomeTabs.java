package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * A home screen whose menu depends on the kind of content the current tab shows.
 */
public interface HomeTabs {

    enum TabType {
        MAIN_PUBLICATION, ARCHIVE, BOOKMARK
    }

    void onTabTypeChanged(TabType tabType);
}
