package com.calsalio.ble2.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import com.calsalio.ble2.ble.commom.IBleConnectListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 蓝牙设备基类
 */
@SuppressLint("NewApi")
public class BleDevice {
    static final String TAG = BleDevice.class.getSimpleName();

    /** gatt操作回调 */
    BluetoothGattCallback callback;

    /** gatt连接 */
    BluetoothGatt gatt;

    /** 连接状态，回调接口 */
    IBleConnectListener connectListener;

    /** 蓝牙设备型号，蓝牙广播扫描结果 */
    BleModel model;

    /** 连接状态 */
    boolean connected = false;

    /** 上下文 */
    Context context;

    /** 蓝牙特征 */
    Map<String, BleChar> characteristicMap = new HashMap<String, BleChar>();

    /** gatt回调监听 */
    BluetoothGattCallback gattCallback = new BleDevice$1(this);

    public BleDevice(BleModel model) {
        this.model = model;
    }

    public BleModel getModel() {
        return model;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setCallback(BluetoothGattCallback cb) {
        this.callback = cb;
    }

    /**
     * Keyed by the characteristic UUID string, so a second BleChar for the same UUID replaces the
     * first one.
     */
    protected void putCharacteristic(BluetoothGattCharacteristic ch,
                                     BleChar bc) {
        characteristicMap.put(ch.getUuid().toString(), bc);
    }

    protected void removeCharacteristic(BluetoothGattCharacteristic ch) {
        // 以特征uuid为键
        String key = ch != null ? ch.getUuid().toString() : null;
        // A null characteristic gives a null key, which HashMap accepts, so the call is harmless.
        if (characteristicMap.containsKey(key)) {
            characteristicMap.remove(key);
        }
    }

    /**
     * 连接
     */
    public void connect(IBleConnectListener listener) {

        // A non-null gatt means an attempt or link is already open, so a repeat call is ignored
        // and its listener is not stored. The callback clears gatt again on disconnect.
        if (gatt == null) {
            // 将 connected 变量置为 false
            connected = false;
            this.connectListener = listener;

            Log.e(TAG, "[用户主动]连接设备-----  " + model.getDev().getAddress());
            // autoConnect is false, so this makes one direct attempt, and the result arrives on
            // gattCallback.
            gatt = model.getDev().connectGatt(context, false, gattCallback);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {

        // connected becomes true only after services are discovered, so an attempt still in
        // progress is left alone here.
        if (!connected) {
            return;
        }

        if (gatt != null) {
            // Registered BleChar wrappers are dropped and must be created again after
            // reconnecting.
            characteristicMap.clear();

            Log.e(TAG, "[用户主动]断开设备-----  " + model.getDev().getAddress());
            gatt.disconnect();
        }
    }

}
