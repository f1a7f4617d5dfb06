/*
 * Reads the SSID and BSSID of the current Wi-Fi connection. Each returns null unless connection
 * info exists and the Wi-Fi network reports itself connected. Both getters combine getWifiInfo
 * with isWifiConnected, and getSsid also strips the surrounding quotes.
 */
package com.espressif.iot.esptouch.demo_activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 获得 SSID
 */
public class EspWifiAdminSimple {
    private final Context context;

    public EspWifiAdminSimple(Context context) {
        this.context = context;
    }

    public String getSsid() {
        String ssid = null;
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null&&isWifiConnected()) {
            int len = wifiInfo.getSSID().length();
            // SSID can be quoted or unquoted hex string
            if (wifiInfo.getSSID().startsWith("\"")
                    && wifiInfo.getSSID().endsWith("\"")) {
                // Drops the first and last character, so a name reported with quotes as "Home"
                // comes back as Home. A value that lacks quotes at either end is returned
                // unchanged.
                ssid = wifiInfo.getSSID().substring(1, len - 1);
            } else {
                ssid = wifiInfo.getSSID();
            }
        }
        return ssid;
    }

    public String getBssid() {
        WifiInfo wifiInfo = getWifiInfo();
        if (wifiInfo != null&&isWifiConnected()) {
            return wifiInfo.getBSSID();
        }
        return null;
    }

    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        return wifiManager.getConnectionInfo();
    }


    private boolean isWifiConnected() {
        NetworkInfo wifiNetworkInfo = getWifiNetworkInfo();
        // A missing NetworkInfo counts as not connected, so the getters return null.
        return  wifiNetworkInfo != null ? wifiNetworkInfo.isConnected() : false;
    }

    private NetworkInfo getWifiNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Asks for the state of the Wi-Fi network type specifically, not whichever network is
        // currently active.
        return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    }
}
