package com.third.factory;

/**
 * 配网模组编号：2 为普通蓝牙模组，16 为带广播数据的蓝牙模组（扫描时要带上广播包），9 为 AP 模式，其余为 WiFi
 */
public class Const {
    public static final int MODULE_BLE = 2;
    public static final int MODULE_BLE_RECORD = 16;
    public static final int MODULE_AP = 9;
    public static final int MODULE_COOEE = 3;

    public static boolean isBleModule(int moduleId) {
        return moduleId == MODULE_BLE || moduleId == MODULE_BLE_RECORD;
    }

    public static boolean a(int moduleId) {
        return isBleModule(moduleId);
    }
}
