package com.ralsavia.reader;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in the foreground (screens report onResume / onPause), runs code on the main
 * thread and names this device's profile for choosing issue variants.
 */
public class ReaderActivities {

    private static final ReaderActivities INSTANCE = new ReaderActivities();

    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);
    private static Handler mainHandler;

    public static ReaderActivities getInstance() {
        return INSTANCE;
    }

    public static void onResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    public static void onPause(Activity activity) {
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
    }

    /**
     * The resumed activity, or null when none is.
     */
    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    public static synchronized void postToMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /**
     * "tablet" for a smallest width of 600dp or more, else "phone".
     */
    public String getDeviceProfile() {
        Configuration configuration = Resources.getSystem().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600 ? "tablet" : "phone";
    }

    /**
     * The screen's density bucket: "ldpi", "mdpi", "hdpi", "xhdpi", "xxhdpi" or "xxxhdpi".
     */
    public static String getDisplayProfile() {
        int dpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (dpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (dpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
