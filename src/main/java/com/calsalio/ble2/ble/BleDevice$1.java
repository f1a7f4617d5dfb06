package com.calsalio.ble2.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble2.ble.util.BleUtil;

/** gatt回调监听 */
class BleDevice$1
        extends BluetoothGattCallback
{

    /**
     * Each GATT event first updates the owning BleDevice, then is passed on to the optional
     * external callback.
     */
    BleDevice$1(BleDevice device)
    {
        super();
        this.device = device;
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState)
    {
        // 2 and 0 are BluetoothProfile STATE_CONNECTED and STATE_DISCONNECTED. A connected link
        // only starts service discovery; the device counts as connected once discovery succeeds.
        if(newState == 2)
            Log.e("BleDevice", (new StringBuilder("\u6536\u5230\u8BBE\u5907\u8FDE\u63A5\u6D88\u606F\uFF0C\u5F00\u59CB\u53D1\u73B0\u670D\u52A1-----  ")).append(gatt.discoverServices()).toString());
        else
        if(newState == 0)
        {
            // connected tells a lost link apart from an attempt that never finished discovery. The
            // listener is cleared after one call, so it is told only once per connect.
            if(device.connected)
            {
                device.connected = false;
                Log.e("BleDevice", "\u6536\u5230\u8BBE\u5907\u65AD\u5F00\u6D88\u606F, \u5411\u4E0A\u56DE\u8C03 [\u8FDE\u63A5\u65AD\u5F00] \u6D88\u606F\uFF01");
                if(device.connectListener != null)
                {
                    device.connectListener.onDisconnected();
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
            // Closing and nulling gatt lets the next connect() open a fresh connection.
            device.gatt.close();
            device.gatt = null;
        }
        if(device.callback != null)
            device.callback.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status)
    {
        // 0 is GATT_SUCCESS.
        if(status == 0)
        {
            device.connected = true;
            BleUtil.logAllGattInfo(device.gatt);
            Log.i("BleDevice", "\u670D\u52A1\u52A0\u8F7D\u6210\u529F, \u5411\u4E0A\u56DE\u8C03 [\u8FDE\u63A5\u6210\u529F] \u6D88\u606F\uFF01");
            if(device.connectListener != null)
                device.connectListener.onConnected();
        } else
        {
            Log.e("BleDevice", (new StringBuilder("\u670D\u52A1\u52A0\u8F7D\u5931\u8D25, \u5411\u4E0A\u56DE\u8C03 [\u8FDE\u63A5\u5931\u8D25] \u6D88\u606F\uFF01status = ")).append(status).toString());
            // Unlike the disconnect path, the listener is kept here.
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
        Log.i("BleDevice", (new StringBuilder("onCharacteristicChanged : ")).append(StringUtils.byteArrayToHexString(value)).toString());
        // Values for characteristics with no registered BleChar reach only the external callback.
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
