package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * An activity that shows the title of the page selected in a pager it hosts.
 */
public interface PageTitleHost {

    void setPageTitle(String title);
}
