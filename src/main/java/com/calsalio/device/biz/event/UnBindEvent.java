/*
 * Event carrying the id of one device in a public field.
 */
package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

public class UnBindEvent extends BaseEvent{

    public String deviceId;
}
