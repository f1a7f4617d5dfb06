/*
 * Reads the display metrics from the context's resources and tells whether an active network is
 * connected.
 */
package com.calsalio.cbeauty.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

/** Screen metrics and the connectivity check. */
public class AppUtil {

    public static DisplayMetrics getDisplayMetrics(Context c) { return c.getResources().getDisplayMetrics(); }

    public static boolean isNetworkAvailable(Context c) {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected(Context c) { return isNetworkAvailable(c); }
}
