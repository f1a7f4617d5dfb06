/*
 * Event carrying a data string and an integer type.
 */
package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

public class DeviceUpdateEvent extends BaseEvent{

    public String data;
    public int type;
}
