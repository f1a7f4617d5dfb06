/*
 * Wraps a shared BleScanner in a lazily created singleton and adds a time limit and an optional
 * exact-name filter. init must run first; until then scanner is null and both startScan and
 * stopScan do nothing. Each scan sets scanning, forwards results through a wrapper listener only
 * while that flag holds, and posts stopTask on a private HandlerThread to stop the scanner after
 * the timeout. stopScan clears the flag and cancels the pending stopTask.
 */
package com.calsalio.ble2.ble.helper;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.BleScanner;
import com.calsalio.ble2.ble.commom.IBleScanListener;

import java.util.List;

/**
 * 蓝牙扫描辅助类
 */
public class BleScannerHelper {
    static final String TAG = "BleScannerHelper";

    /**
     * Default timeout in milliseconds: 1000 * 10 = 10000, ten seconds.
     */
    static final int SCAN_TIMEOUT = 1000 * 10;

    static BleScannerHelper instance;

    static BleScanner scanner;

    /**
     * Once false, the wrapper drops found devices and does not forward onScanFinished.
     */
    boolean scanning = false;

    Runnable stopTask = new Runnable() {
        @Override
        public void run() {
            if (scanner != null)
                scanner.stopScan();
        }
    };

    HandlerThread thread;
    Handler handler;

    /**
     * The thread is started once here and its looper runs the delayed stopTask.
     */
    private BleScannerHelper() {
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static BleScannerHelper getInstance() {
        if (instance == null)
            instance = new BleScannerHelper();
        return instance;
    }

    public void init(Context context) {
        scanner = new BleScanner(context);
    }

    public void startScan(IBleScanListener listener, final String deviceName) {
        startScan(listener, deviceName, SCAN_TIMEOUT);
    }

    public void startScan(final IBleScanListener listener, final String deviceName, int timeout) {
        startScan(new IBleScanListener() {

            @Override
            public boolean onDeviceFound(BleModel bleModel) {
                // The name check is an exact, case-sensitive equals, so "P1" matches "P1" but not
                // "p1" or "P1-2". A null deviceName rejects every device.
                if (deviceName != null && deviceName.equals(bleModel.getDev().getName()) && listener != null)
                    return listener.onDeviceFound(bleModel);
                return false;
            }

            @Override
            public void onScanFinished(List<BleModel> devices) {
                if (listener != null)
                    listener.onScanFinished(devices);
            }
        }, timeout);
    }

    public void startScan(final IBleScanListener listener, int timeout) {
        // Before init nothing happens here: no callbacks and no timer.
        if (scanner != null) {
            scanning = true;
            scanner.startScan(new IBleScanListener() {

                @Override
                public boolean onDeviceFound(BleModel bleModel) {
                    // listener must be non-null, because it is called without a check.
                    if (scanning)
                        return listener.onDeviceFound(bleModel);
                    return false;
                }

                @Override
                public void onScanFinished(List<BleModel> devices) {
                    // The flag is cleared after forwarding, so a finish that arrives after
                    // stopScan is swallowed.
                    if (scanning)
                        listener.onScanFinished(devices);
                    scanning = false;
                }
            });
            // After timeout milliseconds, stopTask calls scanner.stopScan on the helper thread.
            handler.postDelayed(stopTask, timeout);
        }
    }

    public void stopScan() {
        if (scanner != null) {
            // Clearing the flag first means callbacks that arrive while the scanner stops are
            // ignored.
            scanning = false;
            handler.removeCallbacks(stopTask);
            scanner.stopScan();
        }
    }
}
