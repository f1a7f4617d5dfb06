/*
 * A BleChar that enables notifications at construction, both locally and by writing the client
 * configuration descriptor. It then installs one data receiver that passes each incoming byte
 * array to every receiver registered by key. Receivers live in a HashMap, so delivery order is
 * unspecified, and adding a second receiver under the same key replaces the first.
 */
package com.calsalio.ble2.p1;

import android.util.Log;

import com.calsalio.ble2.ble.BleChar;
import com.calsalio.ble2.ble.BleDevice;
import com.calsalio.ble2.ble.commom.IBleDataReciever;
import com.calsalio.ble2.ble.util.BleUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 自己封装的蓝牙特征
 */
public class P1BleChar extends BleChar {
    static final String TAG = "P1BleChar";

    /**
     * The standard 0x2902 client characteristic configuration descriptor, in Bluetooth base UUID
     * form.
     */
    static final String CCC_UUID = "00002902-0000-1000-8000-00805f9b34fb";

    Map<String, IBleDataReciever> receivers = new HashMap<>();

    public P1BleChar(BleDevice device, String serviceUuid, String characterUuid) {
        super(device, serviceUuid, characterUuid);
        // The log shows whether local enabling succeeded. The gatt must already have discovered
        // services, or both lookups return null and neither step takes effect.
        Log.e(TAG, "设置Char Notification: "+BleUtil.setNotification(device.getGatt(), serviceUuid, characterUuid, true));
        BleUtil.setDescriptorNotification(device.getGatt(), serviceUuid, characterUuid, CCC_UUID, true);
        setDataReceiver(new IBleDataReciever() {

            @Override
            public void onDataReceived(byte[] datas) {
                IBleDataReciever reciever;
                // The same datas array is handed to each receiver in turn, and null entries are
                // skipped.
                for (Iterator iterator = receivers.values().iterator(); iterator.hasNext(); ) {
                    reciever = (IBleDataReciever) iterator.next();
                    if (reciever != null) {
                        reciever.onDataReceived(datas);
                    }
                }
            }
        });
    }

    /**
     * 添加监听
     *
     * @param key
     * @param reciever
     */
    public void addReceiver(String key, IBleDataReciever reciever) {
        receivers.put(key, reciever);
    }

    /**
     * 删除监听
     *
     * @param key
     */
    public void removeReceiver(String key) {
        receivers.remove(key);
    }

}
