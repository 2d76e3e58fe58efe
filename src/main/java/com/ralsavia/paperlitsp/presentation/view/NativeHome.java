package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.presentation.view.activity.NativeHomeCallbacks;

/**
 * The home screen as NativeHomePresenter drives it: the loading overlay, and the news that the
 * home content has been loaded.
 */
public interface NativeHome extends NativeHomeCallbacks {

    void onContentLoaded();
}
