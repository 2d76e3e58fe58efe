package com.ralsavia.paperlitsp.presentation.view.activity;

/**
 * What the home screen content asks of its activity: the loading overlay and the side menu swipe
 * strip.
 */
public interface NativeHomeCallbacks {

    void enableSwipeArea();

    void disableSwipeArea();

    void showLoading();

    void hideLoading();
}
