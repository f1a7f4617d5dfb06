/*
 * Wraps the system WifiManager for AP provisioning: it turns Wi-Fi on, scans, looks up saved
 * networks by quoted SSID, and adds or joins networks. The configured field caches the
 * saved-network list, and findNetworkId refreshes it on every call, so that lookup never reads an
 * old copy. Scan results hold bare SSIDs, while configurations hold them wrapped in double quotes.
 * That is why connectScanResult and addNetwork add quotes before passing a config to addNetwork.
 */
package com.calsalio.common.bind.logic.ap.tool.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * WifiManager 的简单封装，供 AP 配网使用
 */
public class WifiUtils {
    private final WifiManager wifiManager;
    /**
     * Never null: it starts empty, and refreshConfiguredNetworks puts in an empty list when the
     * system returns null.
     */
    private List<WifiConfiguration> configured = new ArrayList<>();

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void openWifi() {
        // Enabling is requested only when Wi-Fi is off, and the boolean result of the request is
        // ignored.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void startScan() {
        wifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return wifiManager.getScanResults();
    }

    public void refreshConfiguredNetworks() {
        List<WifiConfiguration> list = wifiManager.getConfiguredNetworks();
        configured = list == null ? new ArrayList<WifiConfiguration>() : list;
    }

    /** @param quotedSsid 带引号的 SSID；没有保存过时返回 -1 */
    public int findNetworkId(String quotedSsid) {
        refreshConfiguredNetworks();
        for (WifiConfiguration c : configured) {
            // The match is exact against the stored SSID, so the caller must pass it already
            // quoted: "\"MyAP\"" matches but "MyAP" does not.
            if (quotedSsid.equals(c.SSID)) {
                return c.networkId;
            }
        }
        return -1;
    }

    public boolean connectNetwork(int networkId) {
        return wifiManager.enableNetwork(networkId, true);
    }

    public boolean connectScanResult(ScanResult result) {
        if (result == null) {
            return false;
        }
        WifiConfiguration config = new WifiConfiguration();
        // Quotes are added to match the stored form of the SSID, and key management NONE makes
        // this config for open networks only.
        config.SSID = "\"" + result.SSID + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        int id = wifiManager.addNetwork(config);
        // Short-circuits, so enableNetwork is tried only when addNetwork returned a real id rather
        // than -1.
        return id != -1 && connectNetwork(id);
    }

    /** 扫描结果中名为 ssid 的网络；没有时返回 null */
    public ScanResult findScanResult(List<ScanResult> results, String ssid) {
        if (results != null) {
            for (ScanResult r : results) {
                // Null entries are skipped, and the comparison is case-sensitive against the
                // unquoted ScanResult.SSID, so ssid must be given bare and non-null.
                if (r != null && ssid.equals(r.SSID)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** 用密码添加一个扫描到的网络；找不到或添加失败时返回 -1 */
    public int addNetwork(List<ScanResult> results, String ssid, String password) {
        if (findScanResult(results, ssid) == null) {
            return -1;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        // Wrapping the preSharedKey in quotes marks it as an ASCII passphrase rather than a hex
        // key.
        config.preSharedKey = "\"" + password + "\"";
        // The new network id is returned without enabling the network; pass it to connectNetwork
        // to join.
        return wifiManager.addNetwork(config);
    }
}
