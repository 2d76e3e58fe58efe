/*
 * Checks the running platform's SDK level; true on JELLY_BEAN_MR2 and every later release.
 */
package com.ralsavia.reader.utils;

import android.os.Build;

public class DateUtils {

    /**
     * DateFormat.getBestDateTimePattern exists from API 18 on.
     */
    public static boolean isBestPatternAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }
}
