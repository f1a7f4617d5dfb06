/*
 * Adapter that forwards IWiFiCallBack calls to a delegate built by
 * WiFiBindManager.createWiFiCallBack from a Wi-Fi type and the context. The delegate exists only
 * after init or onStatusChanged; until then every forwarding call does nothing and getDeviceMacs
 * returns null. Several calls go through other methods: sendCommand through showError, prepare
 * through retry, bind through cancel, and release through destroy. Subclasses supply
 * onResult(Object) and may override addDevice and deleteDevice, which run after the delegate binds
 * or unbinds.
 */
package com.calsalio.common.bind.logic;

import android.content.Context;

import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;
import com.third.factory.WiFiBindManager;

import java.util.Set;

public abstract class BaseWiFiImpl<T, E> implements IWiFiCallBack<T, E> {
    /**
     * Raw type, so generic arguments are not checked on forwarded calls; it is rebuilt on each
     * onStatusChanged call.
     */
    private IWiFiCallBack delegate;
    protected Context context;
    protected int wifiType;
    protected BindNeedModel bindNeedModel;

    public BaseWiFiImpl(Context context) {
        this.context = context;
    }

    /**
     * Records the type only; unlike onStatusChanged, it does not rebuild the delegate.
     */
    @Override
    public void onProgress(int type) {
        wifiType = type;
    }

    @Override
    public void onStatusChanged(int type) {
        wifiType = type;
        delegate = WiFiBindManager.createWiFiCallBack(wifiType, this.context);
    }

    @Override
    public void start() throws Exception {
        if (delegate != null) {
            delegate.start();
        }
    }

    public abstract void onResult(Object msg);

    /**
     * The state code is dropped; only param reaches the subclass.
     */
    @Override
    public void onResult(int state, Object param) {
        onResult(param);
    }

    @Override
    public void init(int smartServiceType) {
        onStatusChanged(smartServiceType);
    }

    /**
     * 下发路由器密码
     */
    @Override
    public void sendCommand(String password) throws Exception {
        showError(password);
    }

    @Override
    public void connect() throws Exception {
        if (delegate != null) {
            delegate.connect();
        }
    }

    /**
     * 绑定前先停止扫描
     */
    @Override
    public void prepare() throws Exception {
        retry();
    }

    @Override
    public void bind() throws Exception {
        cancel();
    }

    @Override
    public void release() throws Exception {
        destroy();
    }

    public void addDevice(Object deviceMac) throws Exception {
    }

    public void deleteDevice(Object deviceMac) throws Exception {
    }

    @Override
    public void onQrScanResponse(int status, Object model) {
    }

    @Override
    public void showError(String errorMsg) throws Exception {
        if (delegate != null) {
            delegate.showError(errorMsg);
        }
    }

    @Override
    public void setScanListener(OnScanListener scanListener) throws Exception {
        if (delegate != null) {
            delegate.setScanListener(scanListener);
        }
    }

    @Override
    public void stop() throws Exception {
        if (delegate != null) {
            delegate.stop();
        }
    }

    @Override
    public void retry() throws Exception {
        if (delegate != null) {
            delegate.retry();
        }
    }

    /**
     * addDevice runs even when there is no delegate, and is skipped if the delegate throws.
     */
    @Override
    public void bindDevice(T bindInfo) throws Exception {
        if (delegate != null) {
            delegate.bindDevice(bindInfo);
        }
        addDevice(bindInfo);
    }

    @Override
    public void unbindDevice(T bindInfo) throws Exception {
        if (delegate != null) {
            delegate.unbindDevice(bindInfo);
        }
        // Same order as bindDevice: the delegate first, then the deleteDevice hook.
        deleteDevice(bindInfo);
    }

    @Override
    public Set<String> getDeviceMacs() throws Exception {
        if (delegate != null) {
            return delegate.getDeviceMacs();
        }
        return null;
    }

    @Override
    public void setBindListener(OnBindListener<E> bindListener) throws Exception {
        if (delegate != null) {
            delegate.setBindListener(bindListener);
        }
    }

    @Override
    public void cancel() throws Exception {
        if (delegate != null) {
            delegate.cancel();
        }
    }

    /**
     * The delegate sees retry before finish.
     */
    @Override
    public void finish() throws Exception {
        if (delegate != null) {
            delegate.retry();
            delegate.finish();
        }
    }

    /**
     * destroy, and so release, calls the delegate's retry, finish and destroy in that order;
     * without a delegate nothing runs.
     */
    @Override
    public void destroy() throws Exception {
        if (delegate != null) {
            finish();
            delegate.destroy();
        }
    }

    public BindNeedModel getBindNeedModel() {
        if (delegate != null) {
        }
        return bindNeedModel;
    }

    public void setBindNeedModel(BindNeedModel bindNeedModel) {
        if (delegate != null) {
        }
        this.bindNeedModel = bindNeedModel;
    }
}
