/*
 * Holds one app's version record: signature, name, package, status, current and target version
 * strings, download link, release notes and file checksum. Extending LitePal's DataSupport lets
 * instances be saved and queried as database rows, and Serializable lets a whole record be passed
 * between components. Every field is a String reached through a plain getter and setter that
 * performs no checks.
 */
package com.calsalio.version.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * App版本信息Model
 */
public class AppVersionModel extends DataSupport implements Serializable {

    /**
     * 应用签名
     */
    private String appSign;
    /**
     * 应用名称
     */
    private String appName;
    /**
     * 应用包名
     */
    private String appPackage;
    /**
     * 应用状态
     */
    private String status;
    /**
     * 当前应用版本
     */
    private String mainVersion;
    /**
     * 目标升级版本
     */
    private String externalVersion;
    /**
     * 下载链接
     */
    private String url;

    /**
     * 更新说明
     */
    private String releaseNote;
    /**
     * 文件校验
     */
    private String fileMd5;

    public String getAppSign() {
        return appSign;
    }

    public void setAppSign(String appSign) {
        this.appSign = appSign;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Status is free text; no set of allowed values is enforced here.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getMainVersion() {
        return mainVersion;
    }

    /**
     * Both version values are kept as raw strings, and this class does no parsing or comparison of
     * mainVersion against externalVersion.
     */
    public void setMainVersion(String mainVersion) {
        this.mainVersion = mainVersion;
    }

    public String getExternalVersion() {
        return externalVersion;
    }

    public void setExternalVersion(String externalVersion) {
        this.externalVersion = externalVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getReleaseNote() {
        return releaseNote;
    }

    public void setReleaseNote(String releaseNote) {
        this.releaseNote = releaseNote;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    /**
     * The checksum is stored exactly as given, with no length or hex format check.
     */
    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }
}
