/*
 * Event posted when login completes. loginSuccess defaults to true, and LoginManager sets it
 * explicitly before posting.
 */
package com.calsalio.account.event;

import com.calsalio.common.event.BaseEvent;

/**
 * Description :账号登录事件
 */

public class LoginEvent extends BaseEvent {
    public boolean loginSuccess=true;

    public void setLoginSuccess(boolean loginSuccess) {
        this.loginSuccess = loginSuccess;
    }
}
