/*
 * Factory that maps a WiFi module type to a pairing callback.
 */
package com.third.factory;

import android.content.Context;

import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;
import com.elberen.cooee.CooeeManager;

/**
 * 按 WiFi 模组类型挑选一键配网的发包方式；类型的低 12 位是模组编号。
 * 没有对应发包方式的模组只靠 SmartLink 扫描和绑定，返回 null。
 */
public class WiFiBindManager {

    public static IWiFiCallBack createWiFiCallBack(int wifiType, Context context) {
        // Only the low 12 bits pick the module: 0x1003 & 0xFFF = 3 selects Cooee, and each call
        // builds a new CooeeManager. Callers must handle null.
        switch (wifiType & 0xFFF) {
            case Const.MODULE_COOEE:
                return new SmartConfigWiFi(context, new CooeeManager(context));
            default:
                return null;
        }
    }
}
