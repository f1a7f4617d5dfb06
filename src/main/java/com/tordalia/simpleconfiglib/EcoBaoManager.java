/*
 * Runs an SCLibrary session on a background thread and passes the SSID and password both to the
 * library instance and to the static SCCtlOps fields. runScan polls h until it is nonzero, passes
 * credentials and timing values, and calls o. It then waits up to 30 seconds, and if needed a
 * further 91 seconds with other timing values, for idle to become true, then calls p. stop calls
 * only p; release also calls k.
 */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.calsalio.common.bind.logic.utils.Logc;

/**
 *  封装 eco-bao 管理类
 */
public class EcoBaoManager {

    private static final int SCAN_TIMEOUT_MS = (120 * 1000);
    private SCLibrary scLibrary = new SCLibrary();

    private Context context;
    private String ssid = "";
    private String password = "";


    /**
     *  创建 EcoBao 管理实例
     */
    public EcoBaoManager(Context context) {
        this.context = context;
        scLibrary.j();
        scLibrary.a(context);
    }

    public void setSsid(String ssid) {
        scLibrary.b(ssid);
        SCCtlOps.b = ssid;
    }

    public void setPassword(String password) {
        SCCtlOps.c = password;
        scLibrary.c(password);
    }

    /**
     *  开始扫描 EcosBao 设备
     */
    public void startScan() {
        // Each call starts a new thread, so the caller never blocks during the waits, which can
        // last about two minutes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logc.i("EcoBaoManager.startScan ssis:" + SCCtlOps.b);
                runScan();
            }
        }).start();
    }

    /**
     *  释放 EcoBao 资源, 请在 ui 退出时调用
     */
    public void release() {
        scLibrary.p();
        scLibrary.k();
        Logc.i("EcoBaoManager.release.");
    }

    /**
     *  停止扫描
     */
    public void stop() {
        Logc.i("EcoBaoManager.stop.");
        scLibrary.p();
    }


    /**
     *  设置尝试连接的 wifi 名称
     */
    public void setTargetSsid(String ssid) {
        this.ssid = ssid;
    }

    /**
     *  设置尝试连接的 wifi 密码
     */
    public void setTargetPassword(String password) {
        this.password = password;
    }

    final void runScan() {
        int result ;
        boolean isWifiConnected;
        int i;
        boolean timeout ;

        result = scLibrary.h();
        isWifiConnected = false;

        timeout = false;

        i = 200;
        // h is polled at most 200 more times while it returns 0, and its last value, zero or not,
        // is passed to a(result).
        while (i > 0 && result == 0) {
            result = scLibrary.h();
            i --;
        }
        scLibrary.i();
        scLibrary.d(this.password);

        // When the target SSID is empty, e receives the target password instead.
        if (this.ssid.length() > 0) {
            scLibrary.e(this.ssid);
        } else {
            scLibrary.e(this.password);
        }

        scLibrary.b(SCCtlOps.b);
        if (!SCCtlOps.a) {
            scLibrary.c(SCCtlOps.c);
        }
        // The wait loops below end early only when idle reads true, and within this class that
        // happens only at the end of runScan.
        idle = false;

        scLibrary.a(result);

        scLibrary.n();
        // These static fields are shared by every instance. They are set before applyDeviceTuning,
        // so its overrides win before o is called.
        SCLibrary.b = 120 * 1000;
        SCLibrary.c = (50);
        SCLibrary.e = (0);
        SCLibrary.d = (1);
        applyDeviceTuning();

        scLibrary.o();

        int counter = 0;
        do {
            try {
                Thread.sleep((long) 1000);
                counter += 1000;
                // idle is checked at seconds 1 to 29; at second 30 the loop times out without
                // reading it again.
                if (counter < 30 * 1000) {
                    isWifiConnected = idle;
                } else {
                    timeout = true;
                }
            } catch (InterruptedException ex) {
                timeout = true;
                ex.printStackTrace();
            }
        } while (!timeout && !isWifiConnected);

        if (!idle) {
            SCLibrary.c = (200);
            SCLibrary.e = (10);
            SCLibrary.d = (1);
            i = 0;
            isWifiConnected = false;
            timeout = false;
            do {
                try {
                    Thread.sleep((long) 1000);
                    i += 1;
                    // i counts seconds, and 90 - i first goes negative at i = 91, so this wait
                    // lasts at most 91 seconds.
                    if (90 - i < 0) {
                        timeout = true;
                        isWifiConnected = idle;
                    } else {
                        isWifiConnected = idle;
                    }
                } catch (InterruptedException e4) {
                    timeout = true;
                    e4.printStackTrace();
                }
            } while (!timeout && !isWifiConnected);
            // idle is reset and p is called whether the wait ended by success, timeout or
            // interrupt.
            idle = true;
            scLibrary.p();
        }
    }

    private void applyDeviceTuning() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Samsung")) {
            if (Build.MODEL.equalsIgnoreCase("G9008")) {
                SCLibrary.e = (10);
            } else if (Build.MODEL.contains("SM-G9208")) {
                SCLibrary.e = (10);
            } else if (Build.MODEL.contains("N900")) {
                SCLibrary.e = (5);
            } else if (Build.MODEL.contains("SM-N910U")) {
                SCLibrary.e = (5);
            }
        }else if (Build.MANUFACTURER.equalsIgnoreCase("Xiaomi")) {
            if (Build.MODEL.equalsIgnoreCase("MI 4W")) {
                SCLibrary.e = (5);
            }
        }else if (Build.MANUFACTURER.equalsIgnoreCase("Sony")) {
            if (Build.MODEL.indexOf("Xperia") > 0) {
                SCLibrary.e = (5);
            }
        }

        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        // getLinkSpeed reports Mbps, so above 78 Mbps c becomes 100 and e becomes 15, replacing
        // any model-based value of e.
        if (wifiManager.getConnectionInfo().getLinkSpeed() > 78) {
            SCLibrary.c = (100);
            SCLibrary.e = (15);
        }
    }

    boolean idle = true;
}
