/*
 * Deletes files and directory trees, finds a file by name prefix anywhere under a folder, and
 * reports the external storage state and its free space.
 */
package com.calsalio.cbeauty.common.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/** File deletion, SD card state and the video file of an unzipped course step. */
public class FileUtils {

    public static boolean deleteFile(String path) {
        File f = new File(path);
        // A directory or a missing path gives false without deleting anything.
        return f.isFile() && f.delete();
    }

    public static boolean deleteDirectory(String path) { return delete(new File(path)); }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        // Children are deleted first because a non-empty directory cannot be deleted. For a plain
        // file, listFiles returns null and only the file itself is deleted.
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    /** The first file under folder whose name starts with stepName, or null. */
    public static String findFilePath(String folder, String stepName) {
        File[] children = new File(folder).listFiles();
        if (children == null) return null;
        for (File c : children) {
            // Depth-first in the order listFiles returns, which is not sorted. The first match
            // wins, whether it sits in a subfolder or at the top.
            String found = c.isDirectory() ? findFilePath(c.getPath(), stepName) : c.getName().startsWith(stepName) ? c.getPath() : null;
            if (found != null) return found;
        }
        return null;
    }

    public static boolean isSdCardExist() { return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); }

    public static boolean isSdCardAvailable() { return isSdCardExist(); }

    /** Free space on the SD card in KB. */
    public static long getSdCardAvailableSize() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // The multiplication comes before the division by 1024 so that blocks smaller than 1 KB
        // are not lost.
        return fs.getAvailableBlocksLong() * fs.getBlockSizeLong() / 1024;
    }

    public static long getAvailableSize() { return getSdCardAvailableSize(); }
}
