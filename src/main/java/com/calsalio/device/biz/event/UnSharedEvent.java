/*
 * Marker event with no fields of its own beyond BaseEvent.
 */
package com.calsalio.device.biz.event;

import com.calsalio.common.event.BaseEvent;

public class UnSharedEvent extends BaseEvent {
}
