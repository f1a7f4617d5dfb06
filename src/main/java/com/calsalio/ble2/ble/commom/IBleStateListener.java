/*
 * Callbacks for link state, readiness after connecting, and incoming data bytes.
 */
package com.calsalio.ble2.ble.commom;

/**
 * 蓝牙状态监听
 */
public interface IBleStateListener {
    void onDisconnected();

    void onConnecting();

    void onDataReceived(byte[] data);

    void onReady();
}
