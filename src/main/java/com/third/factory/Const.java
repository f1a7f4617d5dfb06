/*
 * Module id constants, plus a check for the Bluetooth ones.
 */
package com.third.factory;

/**
 * 配网模组编号：1 为蓝牙模组（扫码绑定蓝牙设备时就用它），16 为带广播数据的蓝牙模组（扫描时要带上广播包），
 * 9 为 AP 模式，3 为 Cooee 一键配网，其余为只用 SmartLink 的 WiFi 模组
 */
public class Const {
    public static final int MODULE_BLE = 1;
    public static final int MODULE_BLE_RECORD = 16;
    public static final int MODULE_AP = 9;
    public static final int MODULE_COOEE = 3;

    public static boolean isBleModule(int moduleId) {
        // True for both Bluetooth ids: 1 and 16 give true, while 9 or 3 give false.
        return moduleId == MODULE_BLE || moduleId == MODULE_BLE_RECORD;
    }
}
