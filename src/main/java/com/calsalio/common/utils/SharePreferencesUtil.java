/*
 * Reads and writes typed values in the private preferences file "common_prefs", fetched from the
 * context on each call. When a key is absent, the getters return false, 0, 0L or null. Writers and
 * remove use apply, so the in-memory value changes at once and the disk write happens in the
 * background.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper of the app's one SharedPreferences file.
 */
public class SharePreferencesUtil {
    private static final String NAME = "common_prefs";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        // Reading a key stored under another type throws ClassCastException; for example, getInt
        // on a key saved with putLong.
        return sp(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /** Null when the key is absent. */
    public static String getString(Context context, String key) {
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
