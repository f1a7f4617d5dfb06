/*
 * Adapts a BaseManager to the BaseWiFiImpl lifecycle. Each lifecycle call forwards to exactly one
 * manager method: showError to setPassword, start to startConfig, retry to stopScan, stop to
 * stopConfig, finish to stopBind and destroy to release. The result and device-update callbacks do
 * nothing. The manager is handed in by the factory and released in destroy.
 */
package com.third.factory;

import android.content.Context;

import com.BaseManager;
import com.calsalio.common.bind.logic.BaseWiFiImpl;
import com.calsalio.common.bind.logic.model.DeviceModel;

/**
 * 把配网流程的调用转给一个 BaseManager 发包：密码、开始发包、停止
 */
class SmartConfigWiFi extends BaseWiFiImpl<String, Object> {
    private final BaseManager manager;

    SmartConfigWiFi(Context context, BaseManager manager) {
        super(context);
        this.manager = manager;
    }

    @Override
    public void showError(String password) {
        manager.setPassword(password);
    }

    @Override
    public void start() {
        manager.startConfig();
    }

    @Override
    public void retry() {
        manager.stopScan();
    }

    @Override
    public void stop() {
        manager.stopConfig();
    }

    @Override
    public void finish() {
        manager.stopBind();
    }

    @Override
    public void destroy() {
        manager.release();
    }

    @Override
    public void onResult(Object msg) {
    }

    @Override
    public void onDeviceUpdated(int status, DeviceModel device) {
    }
}
