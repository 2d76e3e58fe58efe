package com.ralsavia.paperlitsp.presentation.view.fragment.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates the home pages. There is one page per page type that has arguments, in the order of
 * PageType; index i is the i-th of those pages.
 */
public class HomeTabFactory {

    private final Map<PageType, Bundle> fragmentArguments;

    public HomeTabFactory(Map<PageType, Bundle> fragmentArguments) {
        this.fragmentArguments = fragmentArguments;
    }

    public PageType getPageType(int index) {
        return getPageTypes().get(index);
    }

    public HomeTabbedFragment createFragment(int index) {
        PageType pageType = getPageType(index);
        Fragment fragment;
        switch (pageType) {
            case HOME_FEED:
                fragment = new SecondaryTabFragment();
                break;
            case NEWSSTAND:
            default:
                fragment = new PrimaryTabFragment();
                break;
        }
        // The page's own bundle, so changes a page makes to its arguments (the home feed channel)
        // also reach a page created again for the same position.
        fragment.setArguments(fragmentArguments.get(pageType));
        return (HomeTabbedFragment) fragment;
    }

    private List<PageType> getPageTypes() {
        List<PageType> pageTypes = new ArrayList<>();
        for (PageType pageType : PageType.values()) {
            if (fragmentArguments.containsKey(pageType)) {
                pageTypes.add(pageType);
            }
        }
        return pageTypes;
    }
}
