/*
 * Resolves a colour resource id to its colour int through ContextCompat.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;

public class ColorUtils {

    public static int resolveColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }
}
