/*
 * Submits a device configuration by one of two routes after caching it locally. One route is a
 * binary send over the device link, queued as MSG_SEND; the other is a server submit, queued as
 * MSG_SUBMIT on the shared DeviceHandler. Before choosing a route, it brings DeviceManager's
 * online status in line with the smart-link check.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.SmartLinkManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.IUdpModelParser;

public class HandlerDeviceSubmit  {

    private String deviceId;


    private IUdpModelParser parser;

    private DeviceHandler handler;

    public HandlerDeviceSubmit(String deviceId, IUdpModelParser modelParser, DeviceHandler handler) {
        this.deviceId = deviceId;

        parser = modelParser;
        this.handler = handler;

    }

    public void submitConf(String conf) throws Exception {
        //提交之前保存前端数据到本地
        if (conf == null) {
            // A null conf fails fast, before anything is cached or sent.
            throw new Exception("submit conf model must not null!");
        }
        // An unknown device is only logged: nothing is cached and nothing is sent.
        if (DeviceManager.getInstance().getDeviceMap() != null && DeviceManager.getInstance().getDeviceMap().get(deviceId) != null) {
            DeviceLocalCacheManager.getInstance(deviceId).saveConf(conf);

            boolean smartOnline = SmartLinkManager.isMacOnline(DeviceManager.getInstance().getDeviceMap().get(deviceId));
            // Smart-link online forces status "0", and offline turns a "0" into "1". Any other
            // status is left alone, so "2" stays "2" when offline.
            if (smartOnline && !DeviceManager.getInstance().getOnlineStatus(deviceId).equals("0")) {
                DeviceManager.getInstance().setDeviceOnlineStatus(deviceId, "0");
            } else if (!smartOnline && DeviceManager.getInstance().getOnlineStatus(deviceId).equals("0")) {
                DeviceManager.getInstance().setDeviceOnlineStatus(deviceId, "1");

            }

            LogUtils.debug("DeviceSubmit", "提交数据当前设备小循环是否在线 " + smartOnline);
            // The route depends on isSmartLinkOffline: true queues a binary send, and false queues
            // a server submit, which also pauses polling.
            if (DeviceManager.getInstance().isSmartLinkOffline(deviceId)) {
                sendSmallCycle(conf);
            } else {
                sendLargeCycle(conf);
            }
        } else {
            LogUtils.debug("DeviceSubmit", "device not exist  you need init device　list first and make sure deviceId exist in deviceList");
        }
    }

    private void sendWithCallback(final ICallback<String> callback, String modelString) {
    }


    /**
     * 小循环提交数据
     *
     * @param modeString
     */
    public void sendSmallCycle(String modeString) {

        LogUtils.info("小循环提交数据: " + modeString);
        handler.requestSend(modeString);

    }

    /**
     * 大循环提交数据
     *
     * @param modeString
     */
    public void sendLargeCycle(String modeString) {

        LogUtils.info("大循环提交数据: " + modeString);
        handler.requestSubmit(modeString);

    }
}
