/*
 * Wrappers over ContextCompat that turn a resource id into a colour int or a Drawable, so callers
 * need no API-level checks.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

/**
 * Resource look-ups that work on every API level.
 */
public class ResourceUtils {

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }
}
