/*
 * Event for user-info retrieval. Its operation type selects the follow-up flow, and it stays null
 * unless setOptType is called.
 */
package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * Description :用户信息获取事件.添加不同操作类型参数，用于控制不同流程
 */

public class UserInfoEvent extends BaseEvent {

    /**
     * 操作类型
     */
    public enum OptType {
        JUMP, SET, THIRD_LOGIN
    }

    public OptType mOptType;

    public void setOptType(OptType optType) {
        this.mOptType = optType;
    }

}
