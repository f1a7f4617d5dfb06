/*
 * Read-only plugin descriptor holding a package name and two version strings. It has no setters,
 * so its fields are filled only by reflection-based deserialization.
 */
package com.calsalio.device.biz.plugin;

import java.io.Serializable;

/** A plugin APK as the server describes it. */
public class PlugInfoModel implements Serializable {
    private String packageName;
    private String appMainVersion;
    private String appExternalVersion;

    public String getPackageName() { return packageName; }
    public String getAppMainVersion() { return appMainVersion; }
    public String getAppExternalVersion() { return appExternalVersion; }
}
