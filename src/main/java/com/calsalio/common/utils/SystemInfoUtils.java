/*
 * Returns the package name as the app identifier and builds a user-agent string from the package,
 * version name, OS release, device model and app id.
 */
package com.calsalio.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 应用与系统信息
 */
public class SystemInfoUtils {

    /** 应用标识(包名),版本检查接口使用 */
    public static String getAppSign(Context context) {
        return context.getPackageName();
    }

    public static String getUserAgent(Context context, String appId) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, version stays empty and the result reads like "pkg/
            // (Android 9; Model; appId X)".
            e.printStackTrace();
        }
        return context.getPackageName() + "/" + version + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + "; appId " + appId + ")";
    }
}
