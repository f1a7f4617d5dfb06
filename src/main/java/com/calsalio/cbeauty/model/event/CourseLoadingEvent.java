/*
 * Event carrying an integer action code for loading the home course data; the action field is
 * public and can be changed after posting.
 */
package com.calsalio.cbeauty.model.event;

import com.calsalio.common.event.BaseEvent;

/**
 * des 首页课程数据的加载
 */
public class CourseLoadingEvent extends BaseEvent {
    public int action;

    public CourseLoadingEvent(int action) {
        this.action = action;
    }
}
