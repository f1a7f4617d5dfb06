/*
 * Stores per-device strings in shared preferences, building each key from a fixed prefix plus a
 * MAC string. The whole key is lowercased on every read, write and delete, so MACs that differ
 * only in case share one entry. For example getBleVer("AA:BB") reads "ble_ver_aa:bb" and falls
 * back to "1.0.0" when nothing is stored there.
 */
package com.calsalio.device.biz.conf;

import com.calsalio.common.AppContext;
import com.calsalio.common.utils.SharePreferencesUtil;

public class Config {
    static final String KEY_WIFI_VER = "wifi_ver_";
    static final String KEY_BLE_VER = "ble_ver_";
    static final String KEY_PUB_USER = "pub_user" ;
    static final String KEY_BLE_UPLOAD = "ble_upload_" ;
    static final String KEY_BLE_POWER = "ble_power_" ;

    public static String getValue(String key, String defaultValue) {
        String lowerKey = key.toLowerCase();
        String val = SharePreferencesUtil.getString(AppContext.getInstance().getContext(), lowerKey);
        // A stored value wins; defaultValue is used only when getString returns null.
        if (val != null)
            return val;
        return defaultValue;
    }

    public static void setValue(String key, String val) {
        // A null value is ignored, so it cannot clear an entry; delKey does that.
        if (val != null) {
            String lowerKey = key.toLowerCase();
            SharePreferencesUtil.putString(AppContext.getInstance().getContext(), lowerKey, val);
        }
    }

    public static void delKey(String key) {
        String lowerKey = key.toLowerCase();
        SharePreferencesUtil.remove(AppContext.getInstance().getContext(), lowerKey);
    }

    public static String getBleVer(String macOrBleMac) {
        String val = getValue(KEY_BLE_VER + macOrBleMac, "1.0.0");
        if (val == null)
            return "1.0.0";
        return val;
    }

    public static void setBleVer(String macOrBleMac, String version) {
        setValue(KEY_BLE_VER + macOrBleMac, version);
    }

    public static String getWifiVer(String macOrBleMac) {
        String val = getValue(KEY_WIFI_VER + macOrBleMac, "1.0.0");
        if (val == null)
            return "1.0.0";
        return val;
    }

    public static void setWifiVer(String macOrBleMac, String version) {
        setValue(KEY_WIFI_VER + macOrBleMac, version);
    }

    public static void setUploadTime(String macOrBleMac, String time) {
        setValue(KEY_BLE_UPLOAD + macOrBleMac, time);
    }

    public static String getUploadTime(String macOrBleMac) {
        // Returns "" when no upload time is stored.
        return getValue(KEY_BLE_UPLOAD + macOrBleMac, "");
    }

    public static void deleteUploadTime(String macOrBleMac) {
        delKey(KEY_BLE_UPLOAD + macOrBleMac);
    }


    public static void setBlePower(String macOrBleMac, int power) {
        // Stored as text, so power 35 becomes "35". getSnoringPower reads this same key back as a
        // string and defaults to "20".
        setValue(KEY_BLE_POWER + macOrBleMac, power + "");
    }

    public static String getSnoringPower(String macOrBleMac) {
        return getValue(KEY_BLE_POWER + macOrBleMac, "20");
    }

}
