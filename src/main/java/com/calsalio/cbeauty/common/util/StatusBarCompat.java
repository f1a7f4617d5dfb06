/*
 * Applies a color to the window's status bar.
 */
package com.calsalio.cbeauty.common.util;

import android.app.Activity;
import android.os.Build;

/** Tints the status bar. */
public class StatusBarCompat {

    public static void setStatusBarColor(Activity a, int color) {
        // Below API 21 the call does nothing.
        if (Build.VERSION.SDK_INT >= 21) a.getWindow().setStatusBarColor(color);
    }
}
