/*
 * Stores Java-serialized values as files, one per key, inside a named folder in the app cache
 * directory. get() picks the folder, put writes, getAsObject and getAsString read back, and remove
 * deletes. All of them find the file through file(). Failures are swallowed: writes only log, and
 * reads return null.
 */
package com.calsalio.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small file cache: one file per key in the directory named by the cache name under the app's cache dir.
 */
public class ACache {
    private final File dir;

    private ACache(File dir) {
        this.dir = dir;
        dir.mkdirs();
    }

    public static ACache get(Context context, String cacheName) {
        return new ACache(new File(context.getCacheDir(), cacheName));
    }

    private File file(String key) {
        // The file name is the decimal hash code of the key, so "a" maps to file "97". Two keys
        // with equal hash codes use the same file, and the later put overwrites the earlier one. A
        // null key throws.
        return new File(dir, String.valueOf(key.hashCode()));
    }

    public void put(String key, String value) {
        // The cast picks the Serializable overload instead of calling this method again.
        put(key, (Serializable) value);
    }

    public void put(String key, Serializable value) {
        try {
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)));
            out.writeObject(value);
            out.close();
        } catch (Exception e) {
            LogUtils.error("ACache", "put " + key + ": " + e);
        }
    }

    /** Null when absent or not a string. */
    public String getAsString(String key) {
        Object o = getAsObject(key);
        return o instanceof String ? (String) o : null;
    }

    /** Null when absent or unreadable. */
    public Object getAsObject(String key) {
        File f = file(key);
        if (!f.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // A missing class, corrupt bytes and I/O errors all read as an absent entry.
            return null;
        }
    }

    public boolean remove(String key) {
        return file(key).delete();
    }
}
