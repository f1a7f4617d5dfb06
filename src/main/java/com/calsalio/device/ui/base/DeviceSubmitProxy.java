/*
 * Ties a screen to the per-device submit handler from HandlerDeviceControl and relays submit
 * results to an ISubmitUpdateView. The lifecycle order is init, then start or resume, then stop,
 * then destory. start fetches the handler and registers on EventBus, stop unregisters, and destory
 * releases the handler. submit starts the proxy lazily, and results come back asynchronously
 * through onEventMainThread.
 */
package com.calsalio.device.ui.base;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.controlhandler.HandlerDeviceControl;
import com.calsalio.device.biz.controlhandler.HandlerDeviceSubmit;
import com.calsalio.device.biz.event.DeviceSubmitEvent;

import de.greenrobot.event.EventBus;

/**
 * 说明:用来对接设备的submit.<br>
 */
public class DeviceSubmitProxy {

    public static final String INTENT_DEVICE_ID = "device_id";

    private IUdpModelParser mParse;

    public String mDeviceId;

    public HandlerDeviceSubmit mDeviceSubmit;

    private ISubmitUpdateView mSubmitUpdateView;

    /**
     * This constructor and the next leave mDeviceId unset; init must be called before start or
     * submit.
     */
    public DeviceSubmitProxy(IUdpModelParser mParse) {
        this.mParse = mParse;
    }

    public DeviceSubmitProxy(IUdpModelParser mParse, ISubmitUpdateView mSubmitUpdateView) {
        this.mParse = mParse;
        this.mSubmitUpdateView = mSubmitUpdateView;
    }

    public DeviceSubmitProxy(String deviceId, IUdpModelParser mParse) {
        this.mParse = mParse;
        init(deviceId);
    }

    public DeviceSubmitProxy(String deviceId, IUdpModelParser mParse, ISubmitUpdateView mSubmitUpdateView) {
        this.mParse = mParse;
        this.mSubmitUpdateView = mSubmitUpdateView;
        init(deviceId);
    }

    public void setSubmitUpdateView(ISubmitUpdateView mSubmitUpdateView) {
        this.mSubmitUpdateView = mSubmitUpdateView;
    }

    /**
     * The parser is checked before the id, and the id is stored before it is checked.
     */
    public void init(String deviceId) {

        if (mParse == null) {
            throw new IllegalArgumentException("IUdpModelParser(mParse) must not be null");
        }

        mDeviceId = deviceId;
        if (mDeviceId == null) {
            throw new IllegalArgumentException("mDeviceId must not be null");
        }
    }

    /**
     * Reads from the local cache instance for this device id.
     */
    public String getLocalConf() {
        String conf = DeviceLocalCacheManager.getInstance(mDeviceId).getConf();
        return conf;
    }

    public String getLocalData() {
        String data = DeviceLocalCacheManager.getInstance(mDeviceId).getData();
        return data;
    }

    /**
     * Keeps an existing handler. The isRegistered guard matters because EventBus throws if the
     * same subscriber registers twice.
     */
    public void start() {
        if (mDeviceSubmit == null) {
            mDeviceSubmit = HandlerDeviceControl.getInstance().getSubmit(mDeviceId, mParse);
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Unlike start, this always fetches the handler again, replacing any reference held before.
     */
    public void resume() {
        mDeviceSubmit = HandlerDeviceControl.getInstance().getSubmit(mDeviceId, mParse);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }


    public void pause() {

    }

    /**
     * Only unregisters; the handler stays assigned, so a later start reuses it.
     */
    public void stop() {

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Does not unregister from EventBus, so call stop first to stop receiving events.
     */
    public void destory() {
        mDeviceSubmit = null;
        HandlerDeviceControl.getInstance().removeSubmit(mDeviceId);
    }

    /**
     * The check after start covers the case where getSubmit returned no handler; the configuration
     * is then silently not sent.
     */
    public void submit(String conf) throws Exception {
        if (mDeviceSubmit == null) {
            start();
        }
        if (mDeviceSubmit != null) {
            mDeviceSubmit.submitConf(conf);
        }

    }

    /**
     * Runs on the main thread. No device id is compared, so every registered instance receives
     * each event. Code 0 means success; any other code goes to submitFailure. Events are ignored
     * when the user is logged out or no view is set.
     */
    public void onEventMainThread(DeviceSubmitEvent event) {
        LogUtils.log("DeviceSubmitEvent: " + event.code);
        if (LoginManager.isLoggedIn() && mSubmitUpdateView != null) {
            if (event.code == 0) {
                mSubmitUpdateView.submitSuccess(event.data);
            } else {
                mSubmitUpdateView.submitFailure(event.code, event.message, event.data);
            }
        }

    }
}
