/*
 * A ViewPager that, on each page change, tells the selection presenter the type of the new page,
 * as reported by a HomePagerAdapter.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.ralsavia.paperlitsp.presentation.presenter.NativeHomeSelectionPresenter;
import com.ralsavia.paperlitsp.presentation.view.adapter.HomePagerAdapter;

/**
 * The pager of the home pages. With an item selection presenter set, the selection bar follows
 * the type of the page shown.
 */
public class HomeViewPager extends ViewPager {

    private NativeHomeSelectionPresenter itemSelectionPresenter;

    /**
     * This constructor delegates with null attributes, so both constructors register the page
     * listener.
     */
    public HomeViewPager(Context context) {
        this(context, null);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With no presenter, or with another adapter type, a page change is ignored; a
                // presenter set later hears only of the changes that follow.
                if (itemSelectionPresenter != null && getAdapter() instanceof HomePagerAdapter) {
                    itemSelectionPresenter.setPageType(((HomePagerAdapter) getAdapter()).getPageType(position));
                }
            }
        });
    }

    /**
     * The same as setCurrentItem; a move to another page reaches the presenter through the
     * listener.
     */
    public void selectPage(int position, boolean smoothScroll) {
        setCurrentItem(position, smoothScroll);
    }

    public void setItemSelectionPresenter(NativeHomeSelectionPresenter itemSelectionPresenter) {
        this.itemSelectionPresenter = itemSelectionPresenter;
    }
}
