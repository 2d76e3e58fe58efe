package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be locked: while locked, swipes do not change the page, but
 * setCurrentItem still does.
 */
public class SwipeLockViewPager extends ViewPager {

    private boolean lockPagesEnabled;

    public SwipeLockViewPager(Context context) {
        super(context);
    }

    public SwipeLockViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLockPagesEnabled(boolean lockPagesEnabled) {
        this.lockPagesEnabled = lockPagesEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !lockPagesEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return !lockPagesEnabled && super.onTouchEvent(event);
    }
}
