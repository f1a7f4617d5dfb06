/*
 * Native device screen base that runs a submit proxy and an update proxy through the activity
 * lifecycle. The device id read in onCreate goes to each proxy when it is built, and the activity
 * passes itself twice, so subclasses implement the three interfaces. Start, stop, resume and pause
 * each call the update proxy before the submit proxy.
 */
package com.calsalio.device.ui.base.device;

import android.os.Bundle;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.ui.base.DeviceSubmitProxy;
import com.calsalio.device.ui.base.DeviceUpdateProxy;

/**
 * Base for native device screens. Proxies are built in onStart and dropped in onStop, so they
 * exist only between those two callbacks; both target the device_id the intent carries.
 */
public abstract class BaseDeviceActivity extends BaseActivity implements IDeviceUpdateView, ISubmitUpdateView, IUdpModelParser {
    protected DeviceSubmitProxy mSubmitProxy;
    protected DeviceUpdateProxy mUpdateProxy;
    private String deviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing this stays null, and that null is what both proxies receive.
        deviceId = getIntent().getStringExtra(DeviceUpdateProxy.INTENT_DEVICE_ID);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The null checks skip rebuilding proxies that still exist. Because onStop clears both
        // fields, every onStart after a stop builds fresh instances.
        if (mSubmitProxy == null)
            mSubmitProxy = new DeviceSubmitProxy(deviceId, this, this);
        if (mUpdateProxy == null)
            mUpdateProxy = new DeviceUpdateProxy(deviceId, this, this);
        mUpdateProxy.start();
        mSubmitProxy.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This relies on onStart having built both proxies, which Android always does before
        // onResume.
        mUpdateProxy.resume();
        mSubmitProxy.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUpdateProxy.pause();
        mSubmitProxy.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mUpdateProxy.stop();
        mSubmitProxy.stop();
        mSubmitProxy = null;
        mUpdateProxy = null;
    }
}
