/*
 * Listener for discovery and binding events; BaseBiz's main-looper handler calls one method per
 * message code.
 */
package com.calsalio.common.bind.logic;

public interface OnBindCallBack<T, E> {

    /**
     * 绑定成功
     *
     * @param msg
     */
    void onBindSuccess(E msg);

    /**
     * 绑定失败
     *
     * @param errorMsg
     */
    void onBindError(int errorMsg);

    void onDeviceFound(T deviceName);

    void onDevicesFound();

    void onStateChange(int state);

    void onConnected();

    void onTimeout(); //超时
}
