/*
 * Finds the update package file through ApkUtils with the application context, and opens the
 * system package installer on a given Uri.
 */
package com.calsalio.cbeauty.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calsalio.cbeauty.MyApplication;
import com.calsalio.common.utils.ApkUtils;

import java.io.File;

/**
 * 升级包的保存位置和安装
 */
public class ApkUpdateUtil {

    public static File getApkFile() {
        return ApkUtils.getApkFile(MyApplication.getAppContext());
    }

    public static Intent getInstallIntent(Uri apkUri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        // NEW_TASK lets a context that is not an activity start the installer. The read grant lets
        // the installer open a content Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    public static void installApk(Context context, Uri apkUri) {
        // A null Uri does nothing, so no intent without data is ever started.
        if (apkUri != null) {
            context.startActivity(getInstallIntent(apkUri));
        }
    }
}
