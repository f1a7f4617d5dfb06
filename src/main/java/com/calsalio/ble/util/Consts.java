/*
 * Holds BlueToothServiceUUID, which adds nothing to the BleDevice.BleUUID it extends.
 */
package com.calsalio.ble.util;

import com.calsalio.ble.BleDevice;

public class Consts {

    public static class BlueToothServiceUUID extends BleDevice.BleUUID {
    }
}
