package com.ralsavia.paperlitsp.theme;

import android.util.SparseIntArray;

import com.ralsavia.paperlitsp.R;

/**
 * Maps a theme colour resource to the ThemeManager key whose configured value overrides it.
 */
public class ColorKeys {

    private final SparseIntArray keys = new SparseIntArray();

    public ColorKeys() {
        keys.put(R.color.primary_tint_color_1, R.string.key_primary_tint_color_1);
        keys.put(R.color.primary_tint_color_2, R.string.key_primary_tint_color_2);
        keys.put(R.color.primary_background_color_1, R.string.key_primary_background_color_1);
        keys.put(R.color.primary_background_color_3, R.string.key_primary_background_color_3);
        keys.put(R.color.accent_background_color_1, R.string.key_accent_background_color_1);
    }

    /**
     * Returns 0 for a colour no theme key overrides.
     */
    public int keyFor(int colorId) {
        return keys.get(colorId);
    }
}
