/*
 * Event marking logout. loginOutSuccess defaults to false, and LoginManager.logout posts the event
 * without changing that flag.
 */
package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * Description :账号登出事件
 */

public class LogoutEvent extends BaseEvent {
    public boolean loginOutSuccess = false;

    public void setLoginOutSuccess(boolean loginOutSuccess) {
        this.loginOutSuccess = loginOutSuccess;
    }
}
