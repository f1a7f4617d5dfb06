package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * des 微信绑定成功，绑定完成后Post这个消息
 */
public class BindSuccessEvent extends BaseEvent {
}
