/*
 * Base proxy that passes the context to BaseProxy and clears DeviceManager's devices when a
 * LogoutEvent arrives.
 */
package com.calsalio.device.ui.base;

import android.content.Context;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.common.base.BaseProxy;
import com.calsalio.device.biz.DeviceManager;

/**
 * DeviceProxy基类
 */

public class BaseDeviceProxy extends BaseProxy {

    public BaseDeviceProxy(Context context) {
        super(context);
    }

    /**
     * EventBus calls this on the posting thread, and only while this instance is registered.
     */
    public void onEvent(LogoutEvent event) {
        DeviceManager.getInstance().clearDevices();
    }

}
