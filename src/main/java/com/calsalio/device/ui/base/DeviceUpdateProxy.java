/*
 * Connects a screen to the per-device update handler from HandlerDeviceControl and delivers
 * refreshed device data to an IDeviceUpdateView. The constructor validates its inputs and fetches
 * the handler right away. start triggers a data load and registers on EventBus, stop halts updates
 * and unregisters, and destory releases the handler. The EventBus handlers refresh on device
 * changes, forward results on the main thread and shut down on logout.
 */
package com.calsalio.device.ui.base;

import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.controlhandler.HandlerDeviceControl;
import com.calsalio.device.biz.controlhandler.HandlerDeviceUpdate;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.biz.event.DeviceListChangeEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;

import de.greenrobot.event.EventBus;

public class DeviceUpdateProxy {

    public static final String INTENT_DEVICE_ID = "device_id";

    public String mDeviceId;

    private IUdpModelParser mParse;

    protected IDeviceUpdateView mDeviceUpdateView;

    public HandlerDeviceUpdate mDeviceUpdate;

    /**
     * The view is assigned before init because init rejects a null view.
     */
    public DeviceUpdateProxy(String deviceId, IUdpModelParser mParse, IDeviceUpdateView mDeviceUpdateView) {
        this.mParse = mParse;
        this.mDeviceUpdateView = mDeviceUpdateView;
        init(deviceId);
    }

    /**
     * Relies on the handler fetched in init; after destory the handler is null, so init or start
     * must run first.
     */
    public void execServerUpdate() {
        mDeviceUpdate.triggerDeviceRefresh();
    }

    /*
    接口定时更新设备状态间隔
     */
    public void setLooperSeconds(int seconds) {
        // The interval is passed to the handler unchanged, in seconds; before a handler exists the
        // call is only logged.
        if (mDeviceUpdate != null)
            mDeviceUpdate.setRefreshInterval(seconds);
        else
            LogUtils.log("must call init first");
    }

    public void setDeviceUpdateView(IDeviceUpdateView mDeviceUpdateView) {
        this.mDeviceUpdateView = mDeviceUpdateView;
    }

    /**
     * Checks the parser, then the view, then the id; the id is stored before its null check.
     */
    public void init(String deviceId) {
        if (mParse == null) {
            throw new IllegalArgumentException("IUdpModelParser(mParse) must not be null");
        }
        if (mDeviceUpdateView == null) {
            throw new IllegalArgumentException("IDeviceUpdateView(mDeviceUpdateView) must not be null");
        }
        mDeviceId = deviceId;
        if (mDeviceId == null) {
            throw new IllegalArgumentException("mDeviceId must not be null");
        }

        // Gets the shared handler for this device from HandlerDeviceControl.
        mDeviceUpdate = HandlerDeviceControl.getInstance().getUpdate(mDeviceId, mParse);

    }

    /**
     * Loads device data immediately, then registers for events; the guard avoids EventBus's
     * exception on double registration.
     */
    public void start() {
        if (mDeviceUpdate == null) {
            mDeviceUpdate = HandlerDeviceControl.getInstance().getUpdate(mDeviceId, mParse);
        }
        mDeviceUpdate.updateDeviceData();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this); // 注册事件
        }
    }

    /**
     * Uses a handler that already exists; otherwise it falls back to start, which also loads data.
     */
    public void resume() {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.onStart();
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);  // 注册事件
            }
        } else {
            start();
        }
    }

    public void pause() {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.onStart();
        }
    }

    /**
     * Stops the handler's updates before unregistering, so no further results reach this instance.
     */
    public void stop() {
        if (mDeviceUpdate != null) {
            mDeviceUpdate.stopUpdate();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Does not unregister; the logout path calls stop first for that reason.
     */
    public void destory() {
        mDeviceUpdate = null;
        HandlerDeviceControl.getInstance().removeUpdate(mDeviceId);
    }

    /**
     * Refreshes only for events about this device; other device ids are ignored.
     */
    public void onEvent(DeviceChangeEvent event) {
        if (event.deviceId != null && event.deviceId.equals(mDeviceId)) {
            LogUtils.log("onEvent DeviceChangeEvent DeviceId" + mDeviceId);
            if (mDeviceUpdate != null)
                mDeviceUpdate.updateDeviceData();
        }
    }

    public void onEvent(DeviceListChangeEvent event) {
    }

    /**
     * Runs on the main thread and only while logged in. Code 0 passes the event type and data;
     * other codes pass the error with -1 as the last argument.
     */
    public void onEventMainThread(DeviceUpdateEvent event) {
        LogUtils.log("DeviceUpdateEvent: " + event.code);
        if (LoginManager.isLoggedIn()) {
            if (event.code == 0) {
                mDeviceUpdateView.updateSuccess(event.type, event.data);
            } else {
                mDeviceUpdateView.updateError(event.code, event.message, -1);
            }
        }
    }

    /**
     * Runs on the posting thread, and the main-thread handler below receives the same event as
     * well.
     */
    public void onEvent(LogoutEvent event) {
        DeviceManager.getInstance().clearDevices();
    }

    /**
     * After logout the handler is released, so this proxy needs init again before it can be
     * reused.
     */
    public void onEventMainThread(LogoutEvent event) {
        stop();
        destory();
    }

}
