/*
 * Joins a Wi-Fi network through the injected WifiManager. connect turns Wi-Fi on if needed and
 * polls until it leaves the enabling state. It then builds a WifiConfiguration for the given SSID,
 * password and cipher type, removes any saved network with the same quoted SSID, and adds and
 * enables the new one. SSID and keys are wrapped in double quotes because WifiConfiguration stores
 * them that way, and findConfiguredNetwork matches on that quoted form.
 */
package com.calsalio.common.bind.logic.ap.tool.util;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import java.util.List;

public class WifiConnect {
    /**
     * For WIFICIPHER_INVALID, createConfiguration returns null, so connect returns false and
     * leaves saved networks untouched.
     */
    public enum WifiCipherType {
        WIFICIPHER_WEP, WIFICIPHER_WPA, WIFICIPHER_NOPASS, WIFICIPHER_INVALID
    }

    WifiManager wifiManager;

    public WifiConnect(WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Returns true when Wi-Fi is already on; otherwise returns what setWifiEnabled reports, so a
     * refused request stops connect before any configuration work.
     */
    private boolean ensureWifiEnabled() {
        boolean flag = true;
        if (!wifiManager.isWifiEnabled()) {
            flag = wifiManager.setWifiEnabled(true);
        }
        return flag;
    }

    /**
     * Blocks the calling thread during the polling loop, and returns false if Wi-Fi cannot be
     * enabled, the cipher type is unsupported, or enableNetwork fails.
     */
    public boolean connect(String ssid, String password, WifiCipherType type) {
        boolean flag = false;
        if (ensureWifiEnabled()) {
            // wait while Wi-Fi is still turning on
            while (wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLING) {
                try {
                    // Polls every 100 ms; an interrupt is swallowed and polling goes on until the
                    // state changes.
                    Thread.currentThread().sleep(100);
                } catch (InterruptedException ie) {
                }
            }
            WifiConfiguration wifiConfig = createConfiguration(ssid, password,
                    type);
            if (wifiConfig != null) {
                // Removing the saved entry first means the new configuration replaces it instead
                // of sitting beside a second network with the same SSID.
                WifiConfiguration tempConfig = findConfiguredNetwork(ssid);
                if (tempConfig != null) {
                    wifiManager.removeNetwork(tempConfig.networkId);
                }

                int netID = wifiManager.addNetwork(wifiConfig);
                // Passing false for disableOthers keeps other saved networks enabled, so the
                // result only says the request was accepted.
                flag = wifiManager.enableNetwork(netID, false);
            }
        }
        return flag;
    }

    /**
     * Returns the first saved network whose SSID equals the quoted form, or null when none
     * matches.
     */
    private WifiConfiguration findConfiguredNetwork(String ssid) {
        WifiConfiguration tempConfig = null;
        List<WifiConfiguration> existingConfigs = wifiManager
                .getConfiguredNetworks();
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + ssid + "\"")) {
                tempConfig = existingConfig;
                break;
            }
        }
        return tempConfig;
    }

    private WifiConfiguration createConfiguration(String ssid, String password,WifiCipherType type) {
        WifiConfiguration wifiConfig = new WifiConfiguration();
        // Every bit set is cleared so that only the flags set below for the chosen cipher type
        // apply.
        wifiConfig.allowedAuthAlgorithms.clear();
        wifiConfig.allowedGroupCiphers.clear();
        wifiConfig.allowedKeyManagement.clear();
        wifiConfig.allowedPairwiseCiphers.clear();
        wifiConfig.allowedProtocols.clear();

        wifiConfig.SSID = "\"" + ssid + "\"";
        if (type == WifiCipherType.WIFICIPHER_NOPASS) {
            wifiConfig.wepKeys[0] = "";
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (type == WifiCipherType.WIFICIPHER_WEP) {
            // A quoted WEP key is read by WifiConfiguration as an ASCII key rather than hex
            // digits.
            wifiConfig.wepKeys[0] = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(1);
            wifiConfig.allowedGroupCiphers.set(3);
            wifiConfig.allowedGroupCiphers.set(2);
            wifiConfig.allowedGroupCiphers.set(0);
            wifiConfig.allowedGroupCiphers.set(1);
            wifiConfig.allowedKeyManagement.set(0);
            wifiConfig.wepTxKeyIndex = 0;
        } else if (type == WifiCipherType.WIFICIPHER_WPA) {
            // A quoted pre-shared key is read as a passphrase rather than a raw hex key.
            wifiConfig.preSharedKey = "\"" + password + "\"";
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(0);
            wifiConfig.allowedGroupCiphers.set(2);
            wifiConfig.allowedKeyManagement.set(1);
            wifiConfig.allowedPairwiseCiphers.set(1);
            wifiConfig.allowedProtocols.set(0);
            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        } else {
            wifiConfig = null;
        }

        return wifiConfig;
    }

}
