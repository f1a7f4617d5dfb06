package com.calsalio.device.biz;

/**
 * @title 智能硬件接入sdk
 * @describe 添加设备管理类
 */
public class DeviceBindManager {

    /**
     * Instance field, not static, so each DeviceBindManager holds its own lazily made copy.
     */
    private DeviceBindManager instance;

    private DeviceBindManager() {
    }

    /**
     * Non-static, so an existing instance is needed to call it, and the constructor is private.
     */
    public DeviceBindManager getInstance() {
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
