/*
 * Static helpers around Android's Bluetooth adapter and GATT. They check for LE support and for an
 * enabled adapter, ask the user or the system to turn Bluetooth on, and log a gatt's discovered
 * services. They also find services, characteristics and descriptors by UUID string so that
 * notifications can be switched on or off. The lookups chain: findService walks
 * gatt.getServices(), findCharacteristic and findDescriptor build on it, and the notification
 * setters use their results. A null at any step makes the later steps return null, return false or
 * do nothing. Lookups only see services that have already been discovered on the gatt.
 */
package com.calsalio.ble2.ble.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.UUID;

@SuppressLint("NewApi")
public class BleUtil {
    private static final String TAG = "BleUtil";

    /**
     * Check if Bluetooth LE is supported by this Android device
     *
     * @param context the application context
     * @return true if BluetoothLE is supported
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBluetoothLeSupported(Context context) {
        // True only when the package manager reports the LE feature and BluetoothManager gives a
        // non-null adapter. A null context gives false.
        if (context != null && context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_BLUETOOTH_LE)) {
            final BluetoothAdapter bluetoothAdapter =
                    ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            return bluetoothAdapter != null;
        }
        return false;
    }

    /**
     * Check if Bluetooth LE is supported and Bluetooth is enabled on this Android device
     *
     * @param context the application context
     * @return true if Bluetooth is enabled
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static boolean isBluetoothEnabled(Context context) {
        // Running the support check first guarantees the adapter below is non-null before
        // isEnabled is called.
        if (!isBluetoothLeSupported(context)) {
            return false;
        }

        final BluetoothAdapter bluetoothAdapter =
                ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        return bluetoothAdapter.isEnabled();
    }

    /**
     * Create a new intent requesting enabling Bluetooth. Starting the activity with this intent
     * will display a request to the user to turn on Bluetooth.
     *
     * @return intent enabling Bluetooth
     */
    public static Intent createEnableIntent() {
        // The caller must start this intent, for example with startActivityForResult, to show the
        // prompt.
        return new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
    }

    public static void requestEnable(Activity mActivity) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The request code is Activity.RESULT_FIRST_USER (1), so onActivityResult must match that
        // value.
        mActivity.startActivityForResult(enableBtIntent, Activity.RESULT_FIRST_USER);
    }

    public static void enableBluetooth(Context context) {
        // This turns the adapter on directly with no user prompt, and only when LE is supported.
        // The boolean from enable() is discarded.
        if (isBluetoothLeSupported(context)) {
            ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter().enable();
        }
    }

    public static void requestEnable(Fragment mFragment) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The result arrives in the fragment's onActivityResult with the same request code, 1.
        mFragment.startActivityForResult(enableBtIntent, Activity.RESULT_FIRST_USER);
    }

    public static void logServices(BluetoothGatt mBluetoothGatt) {

        // mBluetoothGatt must be non-null here. Only service UUIDs are logged, at info level.
        for (BluetoothGattService bluetoothGattService : mBluetoothGatt.getServices()) {
            Log.i(TAG, "ServiceUUID : " + bluetoothGattService.getUuid().toString());
        }

    }

    public static void logAllGattInfo(BluetoothGatt mBluetoothGatt) {
        if (mBluetoothGatt == null) return;
        // The loop walks service, then characteristic, then descriptor, logging each UUID at error
        // level.
        for (BluetoothGattService bluetoothGattService : mBluetoothGatt.getServices()) {
            Log.e(TAG, "ServiceUUID ---- " + bluetoothGattService.getUuid().toString());
            for (BluetoothGattCharacteristic cha : bluetoothGattService.getCharacteristics()) {
                Log.e(TAG, "CharacterUUID ---- " + cha.getUuid().toString());
                for (BluetoothGattDescriptor bluetoothGattDescriptor : cha.getDescriptors()) {
                    Log.e(TAG, "DesUUID ---- " + bluetoothGattDescriptor.getUuid().toString());
                }
            }
        }
    }

    public static BluetoothGattService findService(BluetoothGatt mBluetoothGatt, String serviceUUID) {

        for (BluetoothGattService bluetoothGattService : mBluetoothGatt.getServices()) {
            // UUID.toString() yields lowercase hex with hyphens, so serviceUUID must use that
            // form; an upper-case string never matches. The first match is returned, and null if
            // none matches.
            if (bluetoothGattService.getUuid().toString().equals(serviceUUID)) {
                return bluetoothGattService;
            }
        }
        return null;
    }

    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGattService bluetoothGattService, String characterUUID) {
        // UUID.fromString parses hex in any case, unlike the string compare in findService. A
        // malformed string throws IllegalArgumentException.
        return bluetoothGattService != null ? bluetoothGattService.getCharacteristic(UUID.fromString(characterUUID)) : null;
    }

    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, String serviceUUID, String characterUUID) {
        // The service UUID must be lowercase here, but the characteristic UUID may be in any case.
        BluetoothGattService bluetoothGattService = findService(gatt, serviceUUID);
        return bluetoothGattService != null ? bluetoothGattService.getCharacteristic(UUID.fromString(characterUUID)) : null;
    }

    public static boolean setNotification(BluetoothGatt gatt, String serviceUUID, String characterUUID, boolean status) {
        BluetoothGattCharacteristic blc = findCharacteristic(gatt, serviceUUID, characterUUID);
        if (blc != null)
            return gatt.setCharacteristicNotification(blc, status);
        return false;
    }

    public static boolean setNotification(BluetoothGatt gatt, BluetoothGattCharacteristic gattCharacteristic, boolean status) {
        // A null characteristic returns false without touching gatt.
        if (gattCharacteristic != null)
            return gatt.setCharacteristicNotification(gattCharacteristic, status);
        return false;
    }

    public static BluetoothGattDescriptor findDescriptor(BluetoothGatt gatt, String serviceUUID, String characterUUID, String descriptorUUID) {
        BluetoothGattCharacteristic blc = findCharacteristic(gatt, serviceUUID, characterUUID);
        // Returns null if the service, characteristic or descriptor is missing.
        return blc != null ? blc.getDescriptor(UUID.fromString(descriptorUUID)) : null;
    }

    public static BluetoothGattDescriptor findDescriptor(BluetoothGattCharacteristic blc, String descriptorUUID) {
        return blc != null ? blc.getDescriptor(UUID.fromString(descriptorUUID)) : null;
    }

    public static void setDescriptorNotification(BluetoothGatt gatt, String serviceUUID, String characterUUID, String descriptorUUID, boolean mutify) {
        BluetoothGattDescriptor descriptor = findDescriptor(gatt, serviceUUID, characterUUID, descriptorUUID);
        if (descriptor != null) {
            // When mutify is true this writes ENABLE_NOTIFICATION_VALUE, otherwise
            // DISABLE_NOTIFICATION_VALUE.
            descriptor.setValue(mutify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            // writeDescriptor is asynchronous and its boolean result is discarded. The outcome
            // arrives in the gatt callback's onDescriptorWrite. Android runs one GATT operation at
            // a time, so a write issued while another is pending can fail.
            gatt.writeDescriptor(descriptor);
        }
    }

    public static void setDescriptorNotification(BluetoothGatt gatt, BluetoothGattCharacteristic blc, String descriptorUUID, boolean mutify) {
        // Starts from a characteristic that was already found, and does nothing if blc or the
        // descriptor is null.
        BluetoothGattDescriptor descriptor = findDescriptor(blc, descriptorUUID);
        if (descriptor != null) {
            descriptor.setValue(mutify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

    public static void setDescriptorNotification(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, boolean mutify) {
        // Starts from a descriptor that was already found, and does nothing if it is null.
        if (descriptor != null) {
            descriptor.setValue(mutify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            gatt.writeDescriptor(descriptor);
        }
    }

}
