/*
 * Wraps a BleDevice built from a BleModel and connects it. Once connected, it builds a P1BleChar
 * on the fixed service and characteristic and relays connection events and received bytes to state
 * listeners registered by key. The listener map is only touched inside tasks posted to this
 * object's own HandlerThread, so adds, removals and callbacks run one at a time in post order.
 * After the disconnected event the thread's looper quits, and any task posted later is dropped.
 */
package com.calsalio.ble2.p1;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.os.Handler;
import android.os.HandlerThread;

import com.calsalio.ble2.ble.BleDevice;
import com.calsalio.ble2.ble.BleModel;
import com.calsalio.ble2.ble.commom.IBleConnectListener;
import com.calsalio.ble2.ble.commom.IBleDataReciever;
import com.calsalio.ble2.ble.commom.IBleStateListener;
import com.calsalio.ble2.ble.util.BleUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 自己封装的蓝牙设备
 */
public class P1BleDevice {
    static final String TAG = "Bt1BleDevice";
    BleDevice bleDevice;

    P1BleChar characteristic;

    String serviceUuid, characteristicUuid;

    /**
     * Only read or written on handler's thread, so this plain HashMap is never touched
     * concurrently. Iteration order is unspecified.
     */
    Map<String, IBleStateListener> stateListeners = new HashMap<String, IBleStateListener>();

    HandlerThread thread;
    Handler handler;

    /**
     * Building the object does not connect; it only starts one dedicated thread for this instance.
     */
    public P1BleDevice(BleModel bleModel, String serviceUuid, String characteristicUuid) {
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        bleDevice = new BleDevice(bleModel);
        thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public BleDevice getDevice() {
        return bleDevice;
    }

    /**
     * 获取连接的蓝牙特征
     *
     * @return
     */
    public P1BleChar getCharacteristic() {
        return characteristic;
    }

    /**
     * The put happens when the task runs, after any callbacks already posted. A listener with the
     * same key replaces the old one.
     */
    public void addStateListener(final String key, final IBleStateListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListeners.put(key, listener);
            }
        });
    }

    public void removeStateListener(final String key) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stateListeners.remove(key);
            }
        });
    }

    /**
     * 连接设备
     */
    public void connect() {
        bleDevice.connect(new IBleConnectListener() {

            @Override
            public void onDisconnected() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IBleStateListener listener : stateListeners.values()) {
                            if (listener != null) {
                                listener.onDisconnected();
                            }
                        }
                        // Ending this looper stops the thread, so later posts from
                        // addStateListener, removeStateListener or data relays are never run.
                        thread.getLooper().quit();
                    }
                });
            }

            @Override
            public void onConnected() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Built on handler's thread once connected; its constructor enables
                        // notifications. Until this runs, getCharacteristic returns null.
                        characteristic = new P1BleChar(bleDevice, serviceUuid, characteristicUuid);
                        // Added under this class's name beside the receivers that callers add
                        // through getCharacteristic().addReceiver; the constructor's fan-out stays.
                        characteristic.addReceiver(TAG, new IBleDataReciever() {

                            @Override
                            public void onDataReceived(final byte[] datas) {
                                // Bytes are reposted so listeners always run on this object's
                                // thread, and each listener gets the same array.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        for (IBleStateListener listener : stateListeners.values()) {
                                            if (listener != null) {
                                                listener.onDataReceived(datas);
                                            }
                                        }
                                    }
                                });
                            }
                        });
                        // onReady fires only after the characteristic and its relay receiver
                        // exist, so listeners can write as soon as they hear it.
                        for (IBleStateListener listener : stateListeners.values()) {
                            if (listener != null) {
                                listener.onReady();
                            }
                        }
                    }
                });
            }

            @Override
            public void onConnecting() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (IBleStateListener listener : stateListeners.values()) {
                            if (listener != null) {
                                listener.onConnecting();
                            }
                        }
                    }
                });

            }
        });
    }

    /**
     * 断开蓝牙连接
     */
    public void disconnect() {
        bleDevice.disconnect();
    }

    public void write(byte[] datas) {
        // Data is dropped without error when not connected. Writing also relies on characteristic
        // having been set by the onConnected task.
        if (bleDevice.isConnected())
            characteristic.write(datas);
    }

    @SuppressLint("NewApi")
    public void writeCharacteristic(String serviceUUID, String characterUUID, byte[] datas) {

        // Writes to any characteristic by UUID and bypasses P1BleChar. Nothing is written if the
        // device is not connected or the lookup fails, and the service UUID must be lowercase for
        // findService to match.
        if (bleDevice.isConnected()) {

            BluetoothGattCharacteristic btc = BleUtil.findCharacteristic(bleDevice.getGatt(), serviceUUID, characterUUID);
            if (btc != null) {
                btc.setValue(datas);
                // The write is asynchronous and its boolean result is discarded.
                bleDevice.getGatt().writeCharacteristic(btc);
            }
        }

    }

    public boolean isConnected() {
        return bleDevice.isConnected();
    }

}
