package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * des 标签订阅更新后确定更新的数据
 */

public class SkinTagRefreshEvent extends BaseEvent {
}
