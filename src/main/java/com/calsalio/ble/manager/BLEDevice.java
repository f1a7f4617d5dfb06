/*
 * Connects to a Bluetooth LE device as soon as it is constructed and drives setup through its GATT
 * callback. A connection triggers service discovery, and a successful discovery calls the
 * subclass's discoverCharacteristicsFromService. Read, write and notification calls go through the
 * stored BluetoothGatt and return false while it is null.
 */
package com.calsalio.ble.manager;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * GATT device wrapper: connects on creation, discovers services, and hands every notification to
 * CubicBLEDevice.bhandler as message REC_ with the bytes under "dataKey".
 */
@TargetApi(18)
public abstract class BLEDevice {
    protected BluetoothDevice device;
    protected BleService bleService;

    public BLEDevice(Context context, BluetoothDevice device) {
        this.device = device;
        bleService = new BleService();
        // autoConnect is false, so the connection is attempted directly. The gatt field is set
        // only once connectGatt returns.
        bleService.gatt = device.connectGatt(context, false, bleService);
    }

    protected abstract void discoverCharacteristicsFromService();

    public boolean writeValue(BluetoothGattCharacteristic characteristic) {
        // Returns the platform's result for starting the write, not whether the write finished.
        return bleService.gatt != null && bleService.gatt.writeCharacteristic(characteristic);
    }

    public boolean readValue(BluetoothGattCharacteristic characteristic) {
        return bleService.gatt != null && bleService.gatt.readCharacteristic(characteristic);
    }

    public boolean setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enable) {
        return bleService.gatt != null && bleService.gatt.setCharacteristicNotification(characteristic, enable);
    }

    public class BleService extends BluetoothGattCallback {
        BluetoothGatt gatt;

        public List<BluetoothGattService> getSupportedGattServices(BluetoothDevice dev) {
            // Before a connection this returns an empty list rather than null.
            return gatt == null ? new ArrayList<BluetoothGattService>() : gatt.getServices();
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) g.discoverServices();
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            // A failed discovery status never calls the subclass, so characteristics are looked up
            // only after success.
            if (status == BluetoothGatt.GATT_SUCCESS) discoverCharacteristicsFromService();
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
            // With no handler registered, the notification is dropped.
            if (CubicBLEDevice.bhandler == null) return;
            Message msg = CubicBLEDevice.bhandler.obtainMessage(CubicBLEDevice.REC_);
            Bundle b = new Bundle();
            // The payload is the characteristic's value at the time of the notification, stored
            // under CubicBLEDevice.KEY_DATA.
            b.putByteArray(CubicBLEDevice.KEY_DATA, c.getValue());
            msg.setData(b);
            msg.sendToTarget();
        }
    }
}
