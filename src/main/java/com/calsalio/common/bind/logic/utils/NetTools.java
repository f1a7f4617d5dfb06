/*
 * Static network helpers: one checks whether the active connection is up, and the other returns
 * the current Wi-Fi name through Utils.getSSid.
 */
package com.calsalio.common.bind.logic.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class NetTools {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and having no active network both count as unavailable
        // instead of throwing.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getWifiName(Context context) {
        // Gives the SSID without quotes, or an empty string when there is no connection.
        return Utils.getSSid(context);
    }
}
