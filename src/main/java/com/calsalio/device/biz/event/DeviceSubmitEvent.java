/*
 * Event carrying a single data string in a public field.
 */
package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

public class DeviceSubmitEvent extends BaseEvent{

    public String data;
}
