package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.content.Context;

/**
 * The pages of the home pager, in the order they are shown.
 */
public enum PageType {
    NEWSSTAND("sp_home_page_newsstand"),
    HOME_FEED("sp_home_page_feed");

    private final String titleName;

    PageType(String titleName) {
        this.titleName = titleName;
    }

    /**
     * The string resource with the page title, or -1 when the app defines no title for this page.
     */
    public int getTitleResId(Context context) {
        int titleResId = context.getResources().getIdentifier(titleName, "string", context.getPackageName());
        return titleResId != 0 ? titleResId : -1;
    }
}
