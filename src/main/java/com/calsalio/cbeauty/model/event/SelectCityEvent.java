package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * des 选择城市之后发起的事件
 */

public class SelectCityEvent extends BaseEvent {
}
