/*
 * Defines the persisted plugin record, with LitePal mapping each private field to a column; the
 * factory queries rows by the deviceSubtypeId and packageName columns. The three int fields are
 * flags read back by the factory getters. 0 is the cleared value, written both when a record is
 * first saved and when a download completes. The remaining members are plain accessors plus a
 * toString that lists the stored fields.
 */
package com.calsalio.device.biz.plugin;

import org.litepal.crud.DataSupport;

/**
 * 插件配置信息
 */
public class PlugApkModel extends DataSupport {
    private static final long serialVersionUID = 1L;
    /**设备类型id*/
    private String deviceTypeId;
    /**设备子类型id*/
    private String deviceSubtypeId;
    /**包名*/
    private String packageName;
    /**主包版本*/
    private String appMainVersion;
    /**外部版本号*/
    private String appExternalVersion;
    /**是否强制升级，1为强制升级，0为非强制*/
    private int isForceUpdate;
    /**是否有新的插件，1为有新插件，0为没有*/
    private int hasNew;
    /**下次暂时不提示升级 */
    private int isIgnore;

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(String deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppMainVersion() {
        return appMainVersion;
    }

    public void setAppMainVersion(String appMainVersion) {
        this.appMainVersion = appMainVersion;
    }

    public String getAppExternalVersion() {
        return appExternalVersion;
    }

    public void setAppExternalVersion(String appExternalVersion) {
        this.appExternalVersion = appExternalVersion;
    }

    /**
     * Read by PlugApkFactory.getForeUpdate, which substitutes 0 when no row exists for the
     * subtype.
     */
    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(int isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
    }

    /**
     * Cleared to 0 by both download-success methods in PlugApkFactory and when PlugDownloadManager
     * builds a new record.
     */
    public int getHasNew() {
        return hasNew;
    }

    public void setHasNew(int hasNew) {
        this.hasNew = hasNew;
    }

    /**
     * Set to 1 by PlugApkFactory.setIgnore and reset to 0 when a download completes.
     */
    public int getIsIgnore() {
        return isIgnore;
    }

    public void setIsIgnore(int isIgnore) {
        this.isIgnore = isIgnore;
    }

    @Override
    public String toString() {
        // Includes all eight stored fields in declaration order and leaves out the serialization
        // tag.
        return "PlugApkModel [deviceTypeId=" + deviceTypeId
                + ", deviceSubtypeId=" + deviceSubtypeId + ", packageName="
                + packageName + ", appMainVersion=" + appMainVersion
                + ", appExternalVersion=" + appExternalVersion
                + ", isForceUpdate=" + isForceUpdate + ", hasNew=" + hasNew
                + ", isIgnore=" + isIgnore + "]";
    }
}
