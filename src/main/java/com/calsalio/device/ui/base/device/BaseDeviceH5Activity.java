/*
 * Web-view device screen base that routes script calls through one proxy built on demand. The
 * proxy is created and started only in onWebViewCreate, with the device id read in onCreate. Send,
 * onResume, onPause and onStop all call the proxy directly, so onWebViewCreate must run before any
 * of them.
 */
package com.calsalio.device.ui.base.device;

import android.os.Bundle;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.h5.callback.IAppJavaScriptsInterface;
import com.calsalio.device.h5.callback.IMethodCallBack;
import com.calsalio.device.ui.base.H5BaseDeviceProxy;

public abstract class BaseDeviceH5Activity extends BaseActivity implements IUdpModelParser, IAppJavaScriptsInterface {
    private H5BaseDeviceProxy mProxy;
    private String mDeviceId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDeviceId = getIntent().getStringExtra("DEVICE_ID");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mProxy.resume();
    }

    @Override
    public void send(String json, IMethodCallBack methodCall) {
        mProxy.send(json, methodCall);
    }



    @Override
    public void onWebViewCreate() {
        // onStop stops the proxy but never clears it, so a later web view creation restarts the
        // same instance instead of building a new one.
        if(mProxy == null) {
            mProxy = new H5BaseDeviceProxy(mDeviceId, this,this,this);
        }
        mProxy.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
        mProxy.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mProxy.stop();
    }


}
