/*
 * Serializable record describing a firmware upgrade found by a device version check. It holds the
 * old version to verify against, the new version, the download file path, and the current version
 * id and status. All values are strings, with no parsing or checks.
 */
package com.calsalio.device.model;

import java.io.Serializable;

/**
 * 说明:通过设备版本检查的需要升级的类.<br>
 */
public class DeviceVersionUpgradeModel implements Serializable {

    /**
     * Fixed serial version; changing it breaks deserialization of instances written earlier.
     */
    private static final long serialVersionUID = 1L;

    //uuid
    private String deviceBleFirmId;

    //用于校验原设备固件的版本号
    private String oldDeviceVersion;

    //新设备固件版本号
    private String newDeviceVersion;

    //下载地址文件路径
    private String filePath;

    //当前设备版本ID
    private String deviceVersionId;

    //当前设备版本状态ID
    private String status;

    public String getDeviceBleFirmId() {
        return deviceBleFirmId;
    }

    public void setDeviceBleFirmId(String deviceBleFirmId) {
        this.deviceBleFirmId = deviceBleFirmId;
    }

    /**
     * Returned exactly as stored; no comparison against the new version happens in this class.
     */
    public String getOldDeviceVersion() {
        return oldDeviceVersion;
    }

    public void setOldDeviceVersion(String oldDeviceVersion) {
        this.oldDeviceVersion = oldDeviceVersion;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDeviceVersionId() {
        return deviceVersionId;
    }

    public void setDeviceVersionId(String deviceVersionId) {
        this.deviceVersionId = deviceVersionId;
    }

    public String getNewDeviceVersion() {
        return newDeviceVersion;
    }

    public void setNewDeviceVersion(String newDeviceVersion) {
        this.newDeviceVersion = newDeviceVersion;
    }

    /**
     * Static accessor for the serial version constant; it does not depend on any instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is kept as free text, so any value, including null, is accepted.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
