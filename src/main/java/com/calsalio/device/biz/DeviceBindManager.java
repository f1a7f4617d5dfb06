package com.calsalio.device.biz;

/**
 * @title 智能硬件接入sdk
 * @describe 添加设备管理类
 */
public class DeviceBindManager {

    /**
     * Static field holding the single shared, lazily made DeviceBindManager.
     */
    private static volatile DeviceBindManager instance;

    private DeviceBindManager() {
    }

    /**
     * Static accessor for the shared instance; the constructor is private.
     */
    public static DeviceBindManager getInstance() {
        if (instance == null) {
            synchronized (DeviceBindManager.class) {
                if (instance == null) {
                    instance = new DeviceBindManager();
                }
            }
        }
        return instance;
    }


}
