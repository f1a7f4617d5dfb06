/*
 * Static helpers that empty the app's cache, database, preference and file directories, measure a
 * folder's total size, and turn a byte count into a KB/MB/GB/TB string. The clear methods all go
 * through deleteContents, which removes only the direct children of a directory. deleteRecursively
 * is the separate depth-first variant. getFormattedSize chains getFolderSize into formatSize.
 */
package com.calsalio.cbeauty.manager;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.math.BigDecimal;

/**
 * 数据清理管理
 */

public class DataCleanManager {
    /**
     * 清除本应用内部缓存(/data/data/com.xxx.xxx/cache)
     */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 清除本应用所有的数据库(/data/data/com.xxx.xxx/databases)
     */
    public static void clearDatabases(Context context) {
        // The path is built from the package name under a fixed prefix, not taken from a Context
        // directory getter.
        deleteContents(new File("/data/data/" + context.getPackageName() +
                "/databases"));

    }

    /**
     * 清除本应用SharedPreference(/data/data/com.xxx.xxx/shared_prefs)
     */
    public static void clearSharedPrefs(Context context) {
        deleteContents(new File("/data/data/" +
                context.getPackageName() + "/shared_prefs"));
    }

    /**
     * 按名字清除本应用数据库
     */
    public static void clearDatabase(Context context, String name) {
        context.deleteDatabase(name);
    }

    /**
     * 清除/data/data/com.xxx.xxx/files下的内容
     */
    public static void clearFiles(Context context) {
        deleteContents(context.getFilesDir());
    }

    /**
     * 清除外部cache下的内容(/mnt/sdcard/android/data/com.xxx.xxx/cache)
     */
    public static void clearExternalCache(Context context) {
        // External cache is only touched while storage is mounted. A null getExternalCacheDir
        // result is absorbed by deleteContents.
        if (Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED)) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    /**
     * 清除自定义路径下的文件，使用需小心，请不要误删。而且只支持目录下的文件删除
     */
    public static void clearDirectory(String filePath) {
        deleteContents(new File(filePath));
    }

    /**
     * 清除本应用所有的数据及自定义路径下的文件
     */
    public static void clearAll(Context context, String... otherFilePaths) {
        clearCache(context);
        clearExternalCache(context);
        clearDatabases(context);
        clearSharedPrefs(context);
        clearFiles(context);
        // A null varargs array is ignored; an empty one adds nothing after the standard clears.
        if (otherFilePaths != null) {
            for (String path : otherFilePaths) {
                clearDirectory(path);
            }
        }
    }

    /**
     * 删除目录下的文件（不递归）
     */

    private static void deleteContents(File dir) {
        // A null, missing or non-directory argument makes this a no-op.
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        // listFiles returns null on an I/O error, which is treated the same as an empty directory.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The delete result is ignored. File.delete removes only empty directories, so
            // non-empty subfolders survive.
            file.delete();
        }
    }

    /**
     * 获取文件夹大小
     *
     * @param file
     */
    public static long getFolderSize(java.io.File file) throws
            Exception {
        // Sizes are summed recursively. Any exception is caught and the total so far is returned,
        // so a plain file or a missing path yields 0 because listFiles returns null there.
        long size = 0;
        try {
            java.io.File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public static void deleteRecursively(String path, boolean
            deleteSelf) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        try {
            File file = new File(path);
            boolean isDirectory = file.isDirectory();
            // Children are removed first, with deleteSelf true, so the directory can be empty by
            // the time it is itself deleted.
            if (isDirectory) {
                File[] files = file.listFiles();
                if (files == null) {
                    // An unreadable directory returns here, so it is not deleted even when
                    // deleteSelf is true.
                    return;
                }
                for (File sonFile : files) {
                    deleteRecursively(sonFile.getAbsolutePath(), true);
                }
            }

            if (deleteSelf) {
                if (!isDirectory) {
                    file.delete();
                } else {
                    // The directory is relisted and deleted only if every child was removed.
                    File[] files = file.listFiles();
                    if (0 == files.length) {
                        file.delete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 格式化单位
     *
     * @param size
     */
    public static String formatSize(double size) {
        // 转换成KB
        double kiloByte = size / 1024;
        // 转换成MB
        double megaByte = kiloByte / 1024;
        // Each unit is tried in turn, and the first one below 1 selects the previous unit. For
        // 1536 bytes, kiloByte is 1.5 and megaByte is under 1, so the result is 1.5KB. For 5242880
        // bytes the result is 5.0MB.
        if (megaByte < 1) {
            // Double.toString feeds the decimal text into BigDecimal; the value is rounded half-up
            // to one decimal place.
            String temKiloByte = new
                    BigDecimal(Double.toString(kiloByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
            return temKiloByte+ "KB";
        }
        // 转换成GB
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            String temKiloByte = new
                    BigDecimal(Double.toString(megaByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
            return temKiloByte+"MB";
        }
        // 转换成TB
        double teraByte = gigaByte / 1024;
        if (teraByte < 1) {
            String temKiloByte = new
                    BigDecimal(Double.toString(gigaByte)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
            return temKiloByte+"GB";
        }
        // Anything of 1024 GB or more ends in TB, with no larger unit.
        String temKiloByte = new BigDecimal(teraByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
        return temKiloByte+"TB";
    }

    /**
     * 获取文件夹大小并格式化
     */
    public static String getFormattedSize(File file) throws Exception {
        // The long widens to double for formatSize.
        long size = getFolderSize(file);
        return formatSize(size);
    }
}
