/*
 * Sends Wi-Fi credentials through the Cooee library on a background thread. The constructor
 * captures the current SSID and local IP address. startConfig then sends the inherited ssid and
 * password with that IP over and over while mDone is set. Every stop and release path clears the
 * flag through stopConfig.
 */
package com.elberen.cooee;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.BaseManager;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.NetTools;

/**
 * 配置管理 (发包)
 */
public class CooeeManager extends BaseManager {
    boolean mDone=false;
    int localip;

    public CooeeManager(Context context){
        super(context);
        setSsid(NetTools.getWifiName(context));
        WifiManager wifiManager = (WifiManager)context.getSystemService(context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo() ;
        // The IP is read only once here, so the sender keeps using it after a network change.
        localip=wifiInfo.getIpAddress();
        Logc.d(String.format("ip: 0x%x", localip));
        mDone=false;
    }

    @Override
    public void startConfig() {
        // mDone is cleared and then tested, so this branch always runs and each call starts
        // another sender thread. One stopConfig ends them all, because every thread polls the same
        // flag.
        mDone=false;
        if(!mDone){
            mDone = true;
            Cooee.SetPacketInterval(20);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Logc.i("CooeeManager.startConfig ssis:" + ssid + " pass:***");
                    while (mDone) {
                        Cooee.send(ssid, password, localip);
                    }
                }
            }).start();
        }
    }

    @Override
    public void stopConfig() {
        mDone=false;
    }

    @Override
    public void stopScan() {
        stopConfig();
    }
    @Override
    public void stopBind() {
        stopConfig();
    }

    @Override
    public void release() {
        stopConfig();
    }
}
