/*
 * Keeps one lazily created DeviceAppContext and offers a call that asks a newly built BLE callback
 * object for its state.
 */
package com.calsalio.device;

import com.calsalio.bindlibrary.biz.bind.ble.BleCallBackImpl;

public class DeviceAppContext {
    private static DeviceAppContext instance;

    /**
     * The second null check runs under the class lock, so two threads that both pass the first
     * check still construct only one instance.
     */
    public static DeviceAppContext getInstance(){
        if(instance==null){
            synchronized (DeviceAppContext.class){
                if(instance==null){
                    instance=new DeviceAppContext();
                }
            }
        }
        return instance;
    }
    public void initBleCallback() throws Exception{
        // A new BleCallBackImpl is made on every call and the getState result is dropped; any
        // exception from it reaches the caller through the throws clause.
        new BleCallBackImpl().getState();
    }

}
