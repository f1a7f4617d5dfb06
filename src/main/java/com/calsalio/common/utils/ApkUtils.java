/*
 * Resolves the update APK as <packageName>.apk in the app-specific external files dir. It falls
 * back to the internal files dir when getExternalFilesDir returns null because shared storage is
 * unavailable.
 */
package com.calsalio.common.utils;

import android.content.Context;

import java.io.File;

public class ApkUtils {

    /** Where the downloaded update APK is stored. */
    public static File getApkFile(Context context) {
        File dir = context.getExternalFilesDir(null);
        return new File(dir != null ? dir : context.getFilesDir(), context.getPackageName() + ".apk");
    }
}
