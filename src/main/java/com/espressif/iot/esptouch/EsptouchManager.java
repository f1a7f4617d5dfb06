/*
 * Wraps an Esptouch task. configure reads the current SSID and BSSID and builds the task with the
 * given password, startScan executes it on a new thread, and stopScan acts on it.
 */
package com.espressif.iot.esptouch;

import android.content.Context;

import com.espressif.iot.esptouch.demo_activity.EspWifiAdminSimple;
import com.calsalio.common.bind.logic.utils.Logc;

/**
 * 配置管理 (发包)
 */
public class EsptouchManager {
    private Context context;
    private EspWifiAdminSimple wifiAdmin;
    private String bssid;
    String ssid;
    String password;
    IEsptouchTask task;

    public EsptouchManager(Context context) {
        this.context = context;
        wifiAdmin = new EspWifiAdminSimple(context);
    }

    /**
     * Must run before startScan, which uses task without a null check. SSID and BSSID come back
     * null when Wi-Fi is not connected.
     */
    public void configure(String password) {
        this.ssid = wifiAdmin.getSsid();
        this.bssid = wifiAdmin.getBssid();
        this.password = password;
        task = new EsptouchTask(ssid, bssid,
                password, false, context);
    }

    public void startScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logc.i("EsptouchManager.startScan ssis:" + ssid + " pass:***");
                task.executeForResults(1);
            }
        }).start();
    }

    public void stopScan() {
        // Acts only when configure has already created a task.
        if (task != null) {
            task.a();
            Logc.i("EsptouchManager.stopScan.");
        }
    }
}
