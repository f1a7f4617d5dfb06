/*
 * Wraps one GATT characteristic of a BleDevice: it writes values and descriptors through the
 * device's BluetoothGatt and toggles notifications. Incoming values arrive from the device's GATT
 * callback through notifyData, which hands them to an optional receiver.
 */
package com.calsalio.ble2.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.calsalio.ble.util.StringUtils;
import com.calsalio.ble2.ble.commom.IBleDataReciever;
import com.calsalio.ble2.ble.util.BleUtil;

@SuppressLint("NewApi")
public class BleChar {
    private static final String TAG = "BleChar";

    protected BleDevice device;
    protected BluetoothGattCharacteristic characteristic;
    protected IBleDataReciever dataReceiver = null;

    public BleChar(BleDevice dev, BluetoothGattCharacteristic ch) {
        this.device = dev;
        this.characteristic = ch;
    }

    /**
     * Looks the characteristic up in the device's current GATT and registers this object under its
     * UUID, so later change notifications for that UUID reach notifyData. The lookup must succeed,
     * since registering reads the UUID.
     */
    public BleChar(BleDevice dev, String serviceUUID, String charUUID) {
        this.device = dev;
        characteristic = BleUtil.findCharacteristic(dev.getGatt(),
                serviceUUID, charUUID);

        this.device.putCharacteristic(characteristic, this);
    }

    public BluetoothGattCharacteristic getCharacteristic() {
        return characteristic;
    }

    public BleDevice getDevice() {
        return device;
    }

    public void setDataReceiver(IBleDataReciever recv) {
        this.dataReceiver = recv;
    }

    /**
     * Stores the value on the shared characteristic object, then asks the GATT to write it; true
     * only means the write was started.
     */
    public boolean write(byte[] value) {
        Log.i(TAG, "write : " + StringUtils.byteArrayToHexString(value));
        characteristic.setValue(value);
        return device.getGatt().writeCharacteristic(characteristic);
    }

    public boolean writeDescriptor(String descriptorUuid, byte[] value) {
        BluetoothGattDescriptor descr = BleUtil.findDescriptor(characteristic,
                descriptorUuid);

        if (descr != null) {
            // If setting the value fails, the write is not attempted.
            return descr.setValue(value) && device.getGatt().writeDescriptor(descr);
        }

        return false;
    }

    public boolean setNotification(boolean enable) {
        return BleUtil.setNotification(device.getGatt(), characteristic, enable);
    }

    /**
     * Returns true whenever the descriptor exists, whatever BleUtil.setDescriptorNotification
     * does.
     */
    public boolean setDescriptorNotification(String descriptorUuid,
                                             boolean enable) {
        BluetoothGattDescriptor descr = BleUtil.findDescriptor(characteristic,
                descriptorUuid);
        if (descr != null) {
            BleUtil.setDescriptorNotification(device.getGatt(), descr, enable);
            return true;
        }
        return false;
    }

    /**
     * Called from the device's GATT callback; data is dropped while no receiver is set.
     */
    protected void notifyData(byte[] data) {
        if (dataReceiver != null) {
            dataReceiver.onDataReceived(data);
        }
    }

}
