/*
 * Event carrying a device id, a change kind and an online flag.
 */
package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

public class DeviceChangeEvent extends BaseEvent{

    public static final int DEVICE_ADD=2;
    public static final int DEVICE_DELETE=3;
    public static final int DEVICE_UPDATE=1;

    public String deviceId;
    /**
     * Neither constructor sets this, so it stays 0 until assigned, which matches none of the three
     * constants.
     */
    public int flag;
    public boolean onlineFlag = false;

    public DeviceChangeEvent(String deviceId, boolean onlineFlag){
        this.deviceId = deviceId;
        this.onlineFlag = onlineFlag;
    }

    public DeviceChangeEvent(String deviceId){
        this.deviceId = deviceId;
    }
}
