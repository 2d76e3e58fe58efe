package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.paperlitsp.domain.interactor.SessionStore;
import com.ralsavia.reader.model.AppModel;

/**
 * App-wide set-up and state checks for the screens.
 */
public class CommonUtils {

    /**
     * Creates the app's settings model (AppModel) if it is not there yet.
     */
    public static void prepare(Context context) {
        AppModel.create(context);
    }

    /**
     * True once a startup has saved its session data.
     */
    public static boolean isStartupDone(Context context) {
        return new SessionStore().load(context) != null;
    }
}
