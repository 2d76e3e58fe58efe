package com.ralsavia.paperlitsp.presentation.view.fragment.home;

/**
 * A fragment shown as one page of the home pager (see HomePagerAdapter).
 */
public interface HomeTabbedFragment {
}
