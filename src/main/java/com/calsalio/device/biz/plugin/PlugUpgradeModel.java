/*
 * Serializable holder for an upgrade offer: the force-update flag, the main and external version
 * strings, and a download link. Unlike PlugApkModel, it keeps the force-update flag as a String
 * and has no persistence of its own.
 */
package com.calsalio.device.biz.plugin;

import java.io.Serializable;

/**
 * <p>版本升级</p>
 */
public class PlugUpgradeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 是否强制升级
     */
    private String isForceUpdate;

    /**
     * 主包版本号
     */
    private String appMainVersion;

    /**
     * 外部版本号
     */
    private String appExternalVersion;

    /**
     * 下载地址
     */
    private String linkUrl;

    /**
     * Returns the flag exactly as stored, with no conversion to the int form used by PlugApkModel.
     */
    public String getIsForceUpdate() {
        return isForceUpdate;
    }

    public void setIsForceUpdate(String isForceUpdate) {
        this.isForceUpdate = isForceUpdate;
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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }


}
