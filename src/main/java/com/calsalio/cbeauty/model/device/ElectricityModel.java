/*
 * Read-only holder of one string; no setter or constructor fills it, so it starts null.
 */
package com.calsalio.cbeauty.model.device;

/**
 * 设备运行数据中的电量（CBeautyDeviceManager固件升级前检查用）
 */
public class ElectricityModel {
    private String electricity;

    public String getElectricity() {
        return electricity;
    }
}
