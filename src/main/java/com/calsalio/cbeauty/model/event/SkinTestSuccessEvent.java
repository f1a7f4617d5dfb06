package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * des 肌肤管家测试成功的消息
 */
public class SkinTestSuccessEvent extends BaseEvent {
}
