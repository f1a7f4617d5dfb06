/*
 * Sends app messages to logcat under one tag; String.valueOf turns a null message into "null"
 * instead of failing.
 */
package com.calsalio.cbeauty.common.util;

import android.util.Log;

/** Debug log of the app, tag "cbeauty". */
public class LogUtils {
    private static final String TAG = "cbeauty";

    public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }

    public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

    public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

    public static void e(String msg, Throwable t) { Log.e(TAG, String.valueOf(msg), t); }
}
