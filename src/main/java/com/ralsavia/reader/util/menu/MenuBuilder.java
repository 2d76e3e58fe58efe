package com.ralsavia.reader.util.menu;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Menu;

import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.util.MenuEntry;

/**
 * Fills a reader's toolbar menu and maps each item id to what the item does.
 */
public interface MenuBuilder {

    SparseArray<MenuEntry> buildMenu(Menu menu, AppModel appModel, Activity activity, String menuId, int color,
                                     int maxCount, int minCount, boolean canLoadLocalizedMenuForIssue);
}
