/*
 * Adds a network for the stored SSID and password, enables it, and polls until the phone reports
 * that SSID or the timeout runs out. execute runs this on its own thread, so the listener is
 * called on that thread, with one onStatus before the attempt and one onResult after it.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 连接指定 WiFi（设备热点或家里的路由器），结果只回调一次
 */
public class EnableWifi {

    public interface OnWiFiConnectionListener {
        void onStatus(String status);

        void onResult(boolean success, String message);
    }

    /**
     * In seconds and shared by all instances; the poll loop reads it on every pass.
     */
    private static int connectionTimeout = 10;
    private final WifiManager wifiManager;
    private String ssid;
    private String password;
    private String capabilities;
    private OnWiFiConnectionListener listener;

    public EnableWifi(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public EnableWifi(Context context, String ssid, String password, String capabilities, boolean enable) {
        this(context);
        setConfig(ssid, password, capabilities, enable);
    }

    public static void setConnectionTimeout(int seconds) {
        connectionTimeout = seconds;
    }

    public void setConfig(String ssid, String password, String capabilities, boolean enable) {
        this.ssid = ssid;
        this.password = password;
        this.capabilities = capabilities;
    }

    public EnableWifi setOnWiFiConnectionListener(OnWiFiConnectionListener listener) {
        this.listener = listener;
        return this;
    }

    public WifiManager getWifiManager() {
        return wifiManager;
    }

    public void execute() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = connect();
                if (listener != null) {
                    // The SSID is passed as the message whether or not the connection succeeded.
                    listener.onResult(ok, ssid);
                }
            }
        }, "enableWifi").start();
    }

    private boolean connect() {
        if (!wifiManager.isWifiEnabled()) {
            // Turning WiFi on is only requested; the steps below do not wait for it.
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        // Android expects the SSID in double quotes, and the same quoted form is compared with
        // getSSID below.
        config.SSID = "\"" + ssid + "\"";
        // No password, or capabilities without "WPA", gives an open network with no key.
        if (password == null || password.isEmpty() || capabilities == null || !capabilities.contains("WPA")) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + password + "\"";
        }
        int id = wifiManager.addNetwork(config);
        if (listener != null) {
            listener.onStatus("正在连接 " + ssid);
        }
        // addNetwork returns -1 on failure; enabling with true also turns the other saved networks
        // off.
        if (id == -1 || !wifiManager.enableNetwork(id, true)) {
            return false;
        }
        // Each pass waits 100 ms, so there are ten passes per second of timeout: the default 10
        // gives 100 polls, about 10 s.
        for (int i = 0; i < connectionTimeout * 10; i++) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null && config.SSID.equals(info.getSSID())) {
                return true;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }
}
