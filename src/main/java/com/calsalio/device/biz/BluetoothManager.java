/*
 * Thin front over HetBleSupporter for Bluetooth LE. init hands it the context from AppContext, and
 * the support, enabled and enable-request methods pass straight through to
 * HetBleSupporter.supporter().
 */
package com.calsalio.device.biz;

import android.app.Activity;
import android.app.Fragment;

import com.calsalio.ble.HetBleSupporter;
import com.calsalio.common.AppContext;
import com.calsalio.common.callback.ICallback;

/**
 * @title 智能硬件接入sdk
 * @describe 管理类
 */
public class BluetoothManager {

    public static final String TAG = "BluetoothManager";

    public void init() {
        HetBleSupporter.supporter().init(AppContext.getInstance().getContext());
    }

    public void release() {
    }

    public static void connect(final ICallback<String> commCallback, final String newMacAddress, String defUuid) {
    }

    public static void writeData(final ICallback<byte[]> commCallback, final String uuid, String data) {
    }

    public static void disconnect() {

    }


    public static boolean isSupportBle2() {
        return HetBleSupporter.supporter().isSupportBle();
    }

    public static boolean isBleEnable2() {
        return HetBleSupporter.supporter().isBleEnable();
    }


    /**
     * enableBle3 and enableBle2 differ only in taking an Activity or a platform Fragment; both go
     * to the supporter's matching enableBle overload.
     */
    public static void enableBle3(Activity activity) {
        HetBleSupporter.supporter().enableBle(activity);
    }

    public static void enableBle2(Fragment fragment) {
        HetBleSupporter.supporter().enableBle(fragment);
    }


    public static void setTag(String tag) {
    }

    public static void logMessage(String s) {
    }
    /**
     * True only when BLE is supported but switched off: supported and disabled gives true, while a
     * device without BLE gives false, which separates "turn it on" from "not possible".
     */
    public static boolean isBleUnavailable() {
        return isSupportBle2() && !isBleEnable2();
    }

}
