/*
 * Callbacks reporting a connection's move between disconnected, connecting and connected.
 */
package com.calsalio.ble2.ble.commom;

/**
 * 蓝牙连接状态回调
 */
public interface IBleConnectListener {
    void onDisconnected();

    void onConnected();

    void onConnecting();
}
