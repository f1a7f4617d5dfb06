/*
 * File-system helpers: file names taken from URLs, a check that external storage is mounted, and
 * creation of a directory on demand.
 */
package com.calsalio.common.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** The last path segment of a URL, without its query. */
    public static String getFileName(String url) {
        String path = url.split("\\?")[0];
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The directory, created if missing. */
    public static File getDirFile(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
