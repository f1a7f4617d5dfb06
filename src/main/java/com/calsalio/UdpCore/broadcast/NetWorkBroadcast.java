/*
 * Handles Wi-Fi broadcasts. Signal-strength changes are only logged. Network-state changes notify
 * ServiceManager, then clear the shared DeviceBindMap IP/device caches on disconnect or start a
 * LAN scan on connect. Wi-Fi off and on get the same clear-or-scan handling. Every scan goes
 * through scanLan, which catches failures so that onReceive never throws from a scan.
 */
package com.calsalio.UdpCore.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.Utils.DeviceBindMap;
import com.calsalio.UdpCore.Utils.Logc;

public class NetWorkBroadcast extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(WifiManager.RSSI_CHANGED_ACTION)) {//信号强度变化
            Logc.i(intent.getAction());
        } else if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {//网络状态变化

            try {
                // ServiceManager is notified before the state is checked, so it hears every
                // network state change, including states that neither clear nor scan. A
                // RemoteException is only printed, and handling goes on.
                ServiceManager.getInstance().onNetworkStateChanged();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

            if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                DeviceBindMap.ipDeviceMap.clear(); //网络断开时清除本地ip-deviceBindMap缓存
                DeviceBindMap.deviceIpMap.clear();
            }

            if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                Logc.i("NetWorkBroadcast.udp. wifi connected...");
                scanLan();
            }

        } else if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
            // The default of WIFI_STATE_DISABLED means a broadcast without the extra is treated as
            // Wi-Fi turning off, and the caches are cleared.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
            if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                DeviceBindMap.ipDeviceMap.clear(); //wifi 关闭时清除本地ip-deviceBindMap缓存
                DeviceBindMap.deviceIpMap.clear();
            }

            if (wifiState == WifiManager.WIFI_STATE_ENABLED) {

                scanLan();
            }

        }
    }

    /**
     * Passes null to ServiceManager.scanLan. Any Exception is caught and logged, so a failed scan
     * stays inside the receiver.
     */
    private void scanLan() {

        try {
            ServiceManager.getInstance().scanLan(null);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.i("NetWorkBroadcast scan lan is err:"+e.getMessage());
        }
    }
}
