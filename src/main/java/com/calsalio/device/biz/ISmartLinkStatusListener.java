package com.calsalio.device.biz;

/**
 * Callback from the SmartLink keepalive. Devices are identified by MAC, so implementors must map
 * back to a device.
 */
public interface ISmartLinkStatusListener {

    /**
     * 设备状态改变
     *
     * @param mac    设备mac地址
     * @param online 是否在线
     */
    void onOnlineStatusChanged(boolean online, String mac);
}
