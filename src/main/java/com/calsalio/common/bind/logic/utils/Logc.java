/*
 * Thin logging front end that sends every message to android.util.Log under one fixed tag, at four
 * levels.
 */
package com.calsalio.common.bind.logic.utils;

import android.util.Log;

/**
 * 配网库日志
 */
public class Logc {
    private static final String TAG = "bind";

    public static void d(String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
