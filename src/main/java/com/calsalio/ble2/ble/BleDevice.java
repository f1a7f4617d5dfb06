/*
 * Manages one GATT connection to a scanned device. connect opens the link with GattCallback, which
 * starts service discovery once the link is up and marks the device connected only after discovery
 * succeeds. It reports the outcome to the listener given to connect, and on disconnect it closes
 * and forgets the GATT so connect can open a new one. Change notifications are routed by
 * characteristic UUID string to the BleChar objects registered in characteristicMap, and each
 * handled event is then passed on to an optional extra callback.
 */
package com.calsalio.ble2.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble2.ble.commom.IBleConnectListener;
import com.calsalio.ble2.ble.util.BleUtil;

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
    BluetoothGattCallback gattCallback = new GattCallback(this);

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

    protected void putCharacteristic(BluetoothGattCharacteristic ch,
                                     BleChar bc) {
        characteristicMap.put(ch.getUuid().toString(), bc);
    }

    /**
     * A null characteristic gives a null key, which is never stored, so the call does nothing.
     */
    protected void removeCharacteristic(BluetoothGattCharacteristic ch) {
        // 以特征uuid为键
        String key = ch != null ? ch.getUuid().toString() : null;
        if (characteristicMap.containsKey(key)) {
            characteristicMap.remove(key);
        }
    }

    /**
     * 连接
     */
    public void connect(IBleConnectListener listener) {

        // Does nothing while a GATT object exists, so repeated calls during a connection attempt
        // or an open connection are ignored. The listener is cleared only when the link goes down.
        if (gatt == null) {
            // 将 connected 变量置为 false
            connected = false;
            this.connectListener = listener;

            Log.e(TAG, "[用户主动]连接设备-----  " + model.getDev().getAddress());
            // autoConnect is false, so Android makes a direct connection attempt; all results
            // arrive on gattCallback.
            gatt = model.getDev().connectGatt(context, false, gattCallback);
        }
    }

    /**
     * 断开连接
     */
    public void disconnect() {

        // Returns early until service discovery has succeeded, so a connection still being set up
        // is not torn down here.
        if (!connected) {
            return;
        }

        if (gatt != null) {
            // Clearing the map stops routing further notifications to the BleChar objects. Closing
            // and releasing the GATT happens later in onConnectionStateChange.
            characteristicMap.clear();

            Log.e(TAG, "[用户主动]断开设备-----  " + model.getDev().getAddress());
            gatt.disconnect();
        }
    }


    /** gatt回调监听 */
    static class GattCallback
            extends BluetoothGattCallback
    {

        GattCallback(BleDevice device)
        {
            super();
            this.device = device;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
        {
            // A connected link only starts service discovery; the device counts as connected once
            // discovery succeeds.
            if(newState == BluetoothProfile.STATE_CONNECTED)
                Log.e("BleDevice", "\u6536\u5230\u8BBE\u5907\u8FDE\u63A5\u6D88\u606F\uFF0C\u5F00\u59CB\u53D1\u73B0\u670D\u52A1-----  " + gatt.discoverServices());
            else
            if(newState == BluetoothProfile.STATE_DISCONNECTED)
            {
                // connected is true only after a successful discovery, so this branch separates a
                // drop of an established connection from a link that went down before setup
                // finished. The latter case is reported through onConnecting.
                if(device.connected)
                {
                    device.connected = false;
                    Log.e("BleDevice", "\u6536\u5230\u8BBE\u5907\u65AD\u5F00\u6D88\u606F, \u5411\u4E0A\u56DE\u8C03 [\u8FDE\u63A5\u65AD\u5F00] \u6D88\u606F\uFF01");
                    if(device.connectListener != null)
                    {
                        device.connectListener.onDisconnected();
                        // Dropping the listener means the listener given to connect hears about
                        // the link ending at most once.
                        device.connectListener = null;
                    }
                } else
                {
                    Log.e("BleDevice", "\u670D\u52A1\u52A0\u8F7D\u5931\u8D25, \u5411\u4E0A\u56DE\u8C03 [\u8FDE\u63A5\u5931\u8D25] \u6D88\u606F\uFF01");
                    if(device.connectListener != null)
                    {
                        device.connectListener.onConnecting();
                        device.connectListener = null;
                    }
                }
                // Closing and nulling the GATT lets the next connect open a fresh one. The extra
                // callback below runs after this, so it sees getGatt() return null.
                device.gatt.close();
                device.gatt = null;
            }
            if(device.callback != null)
                device.callback.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status)
        {
            if(status == BluetoothGatt.GATT_SUCCESS)
            {
                // The only place connected becomes true.
                device.connected = true;
                BleUtil.logAllGattInfo(device.gatt);
                Log.i("BleDevice", "\u670D\u52A1\u52A0\u8F7D\u6210\u529F, \u5411\u4E0A\u56DE\u8C03 [\u8FDE\u63A5\u6210\u529F] \u6D88\u606F\uFF01");
                if(device.connectListener != null)
                    device.connectListener.onConnected();
            } else
            {
                Log.e("BleDevice", "\u670D\u52A1\u52A0\u8F7D\u5931\u8D25, \u5411\u4E0A\u56DE\u8C03 [\u8FDE\u63A5\u5931\u8D25] \u6D88\u606F\uFF01status = " + status);
                // On failure connected stays false and the listener is kept, so a later disconnect
                // of this link still reaches it through the onConnecting branch.
                if(device.connectListener != null)
                    device.connectListener.onConnecting();
            }
            if(device.callback != null)
                device.callback.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic)
        {
            byte value[] = characteristic.getValue();
            Log.i("BleDevice", "onCharacteristicChanged : " + StringUtils.byteArrayToHexString(value));
            // Only characteristics registered through putCharacteristic are routed; the extra
            // callback is still called for every change.
            if(device.characteristicMap.containsKey(characteristic.getUuid().toString()))
                device.characteristicMap.get(characteristic.getUuid().toString()).notifyData(value);
            if(device.callback != null)
                device.callback.onCharacteristicChanged(gatt, characteristic);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
        {
            if(device.callback != null)
                device.callback.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status)
        {
            if(device.callback != null)
                device.callback.onReadRemoteRssi(gatt, rssi, status);
        }

        final BleDevice device;

    }
}
