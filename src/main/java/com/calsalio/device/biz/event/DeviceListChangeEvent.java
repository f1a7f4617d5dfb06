/*
 * Marker event with no fields of its own; only its type carries meaning.
 */
package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

public class DeviceListChangeEvent extends BaseEvent {
}
