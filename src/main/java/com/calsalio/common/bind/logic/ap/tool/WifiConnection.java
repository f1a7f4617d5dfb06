/*
 * Process-wide state for device pairing: the home router's name and password, the known device
 * hotspot names, and each scanned network's capabilities, looked up by SSID.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * AP 配网的状态：家里路由器的名称和密码、扫描到的网络和设备热点
 */
public class WifiConnection {
    private static final WifiConnection instance = new WifiConnection();
    /**
     * Maps an SSID to its capability string; a repeated SSID keeps the last value added.
     */
    private final Map<String, String> scanResults = new HashMap<>();
    private final List<String> deviceSsids = new ArrayList<>();
    private String deviceSsid;
    private String mainSsid;
    private String mainPassword;
    private String security;
    private boolean configSent;

    public static WifiConnection getInstance() {
        return instance;
    }

    public WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** 空的 ssid 表示只记录当前状态，不改变已保存的路由器 */
    public void configure(WifiManager wifiManager, String ssid, String password) {
        // Device hotspot names are ignored as well, so joining a hotspot never replaces the saved
        // router name and password.
        if (ssid != null && !ssid.isEmpty() && !deviceSsids.contains(ssid)) {
            mainSsid = ssid;
            mainPassword = password;
        }
    }

    public void setDeviceSsid(String ssid) {
        deviceSsid = ssid;
    }

    public void addDeviceSsid(String ssid) {
        // Duplicates are kept; the list only feeds the contains check in configure.
        deviceSsids.add(ssid);
    }

    public void clearDeviceSsids() {
        deviceSsids.clear();
    }

    public void addScanResult(String ssid, String capabilities) {
        scanResults.put(ssid, capabilities);
    }

    public void clearScanResults() {
        scanResults.clear();
    }

    public String getCapabilities(String ssid) {
        String c = scanResults.get(ssid);
        // An unknown SSID gives an empty string rather than null.
        return c == null ? "" : c;
    }

    public String toSecurityType(String capabilities) {
        if (capabilities == null) return "NONE";
        // WEP is checked first; "[WPA2-PSK-CCMP][ESS]" contains "WPA" and maps to WPA-PSK, while
        // null or neither gives NONE.
        if (capabilities.contains("WEP")) return "WEP";
        if (capabilities.contains("WPA")) return "WPA-PSK";
        return "NONE";
    }

    public String getSecurity() {
        return security;
    }

    public void setSecurity(String security) {
        this.security = security;
    }

    public String getMainSsid() {
        return mainSsid;
    }

    public String getMainPassword() {
        return mainPassword;
    }

    public void setConfigSent(boolean configSent) {
        this.configSent = configSent;
    }
}
