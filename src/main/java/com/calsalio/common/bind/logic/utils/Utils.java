/*
 * Static helpers for the current Wi-Fi connection and for small string and byte conversions.
 * getSSid and getSSidMacAddr both get their WifiInfo through wifiInfo, which returns null when
 * WifiManager is missing.
 */
package com.calsalio.common.bind.logic.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 配网库小工具
 */
public class Utils {

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** 当前连接的 WiFi 名称，去掉两端引号；未连接时为空串 */
    public static String getSSid(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null ? null : info.getSSID();
        // The system reports this placeholder when the SSID cannot be read, and it is treated the
        // same as no connection.
        if (ssid == null || "<unknown ssid>".equals(ssid)) {
            return "";
        }
        // The length check stops a single quote character from counting as both ends: "\"Home\""
        // becomes Home, while a lone " is returned unchanged.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /** 当前路由器的 BSSID */
    public static String getSSidMacAddr(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? null : info.getBSSID();
    }

    public static boolean isEquals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean isNum(String s) {
        // Accepts an optional leading minus and then digits only: "-12" passes, while "+12", "1.5"
        // and "" fail. There is no range check, so a number too large for int still passes.
        return s != null && s.matches("-?\\d+");
    }

    public static String toHexStrings(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                // Masking with 0xff turns negative bytes into 0..255, so -1 prints as "ff". Null
                // or empty data gives "".
                sb.append(String.format("%02x", b & 0xff));
            }
        }
        return sb.toString();
    }
}
