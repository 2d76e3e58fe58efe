/*
 * Static helpers that write to android.util.Log at debug, info and error levels under one tag; e
 * forwards to error.
 */
package com.ralsavia.reader.util.log;

import android.util.Log;

/**
 * The app's log, under the tag "Ralsavia".
 */
public class Logger {

	private static final String TAG = "Ralsavia";

	public static void debug(String message) {
		Log.d(TAG, message);
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void error(String message) {
		Log.e(TAG, message);
	}

	public static void e(String message) {
		error(message);
	}
}
