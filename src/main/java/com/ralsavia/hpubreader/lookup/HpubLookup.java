package com.ralsavia.hpubreader.lookup;

import android.content.SharedPreferences;

public class HpubLookup {

    /**
     * Returns the hpub edition id indexed under the menu id, or null when there is none.
     */
    public static String find(SharedPreferences store, String menuId) {
        return store.getString(menuId, null);
    }
}
