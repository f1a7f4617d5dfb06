package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * des 用于课程列表界面的切换，当从视频界面返回到课程列表界面，通过这个消息刷新UI
 */
public class CourseChangeEvent extends BaseEvent {
}
