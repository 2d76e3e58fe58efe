package com.ralsavia.reader.model.hpub.index;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Index of the archived hpub editions: menu id -> hpub edition id, kept in preferences.
 */
public class ArchiveIndex {

    private final SharedPreferences store;

    public ArchiveIndex(Context context) {
        store = context.getSharedPreferences("ArchiveIndex.editions", Context.MODE_PRIVATE);
    }

    public SharedPreferences getStore() {
        return store;
    }
}
