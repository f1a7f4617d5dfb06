package com.calsalio.ble;

/**
 * Callbacks arrive through BleStateMoniter.
 */
public interface BleStateListener {
    /**正在连接*/
    public void onConnecting();
    /**已连接*/
    public void onConnected();
    /** 断开连接 包括连接失败 － 连接超时*/
    public void onDisConnect();
}
