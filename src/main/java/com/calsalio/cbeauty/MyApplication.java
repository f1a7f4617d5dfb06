/*
 * The Application object sets up shared services at start-up and exposes them statically. onCreate
 * sets instance first, because getInstance, getAppContext and the cache methods all read it. It
 * then passes the app id to AppContext, fills ThirdKeyConstant from string resources for the
 * Weixin and Weibo logins, and starts RequestManager and Fresco. The cache keeps one file per key
 * under files/appcache, holding an expiry time followed by the serialized value.
 */
package com.calsalio.cbeauty;

import android.app.Application;
import android.content.Context;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.manager.WeiXinLogin;
import com.calsalio.cbeauty.manager.CityLocationManager;
import com.calsalio.cbeauty.model.CityLocationModel;
import com.calsalio.common.AppContext;
import com.calsalio.frescosupport.FrescoManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The app's Application: sets up the network core (AppContext, RequestManager) and Fresco, and keeps
 * a key/value cache in files that outlives restarts (lifetime in seconds, -1 keeps), and tells the
 * selected city.
 */
public class MyApplication extends Application {
    public static final String APP_ID = "30590";
    private static final String APP_SECRET = "c1740817828ddd1e3d3b3e0525776ef9";
    private static MyApplication instance;

    public static MyApplication getInstance() { return instance; }

    public static Context getAppContext() { return instance; }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppContext.getInstance().init(this, APP_ID, APP_SECRET);
        ThirdKeyConstant keys = ThirdKeyConstant.getInstance();
        keys.setKeys(getString(R.string.third_weixin_app_id), getString(R.string.third_weixin_app_secret),
                getString(R.string.third_weibo_redirect_url), WeiXinLogin.SCOPE);
        keys.setExtraKey(getString(R.string.third_weibo_app_key));
        RequestManager.init(this, "CBeauty");
        // A host JVM (Robolectric) gives no native library folder, which Fresco's SoLoader needs.
        if (getApplicationInfo().nativeLibraryDir == null) getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        FrescoManager.getInstance(this).initialize();
    }

    /** The chosen city's name, Shenzhen until one is chosen. */
    public String getCity() {
        CityLocationModel city = CityLocationManager.getLocatedCity();
        return city == null || city.getCity() == null ? getString(R.string.shenzhen) : city.getCity();
    }

    /** The chosen city's weather code, Shenzhen's until one with a code is chosen. */
    public String getCityCode() {
        CityLocationModel city = CityLocationManager.getLocatedCity();
        // The name and the code fall back separately, so a city with a name but no code pairs its
        // own name with the fallback code.
        return city == null || city.getCityCode() == null ? "101280601" : city.getCityCode();
    }

    private static File cacheFile(String key) {
        File dir = new File(instance.getFilesDir(), "appcache");
        dir.mkdirs();
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
            // The file name is the key's MD5 in hex. BigInteger drops leading zeros, so names can
            // be shorter than 32 characters, but a given key always maps to the same file.
            return new File(dir, new BigInteger(1, md5).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a Serializable value for seconds (-1: until removed). */
    public static void putCache(String key, Object value, int seconds) {
        // Multiplying by 1000L keeps the sum in long arithmetic, so large lifetimes do not
        // overflow int. For example, 3600 gives now plus 3,600,000 ms, and 0 expires at once.
        long expires = seconds < 0 ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000L;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(cacheFile(key)))) {
            out.writeLong(expires);
            // A value that is not Serializable makes writeObject throw. The error is only printed,
            // and getCache later deletes the file it cannot read.
            out.writeObject(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The stored value, or null when absent or expired. */
    public static Object getCache(String key) {
        File f = cacheFile(key);
        if (!f.exists()) return null;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
            // The expiry is read before the object, so an expired entry is never deserialized.
            // Expired or unreadable files fall through to the delete below.
            if (in.readLong() >= System.currentTimeMillis()) return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        }
        f.delete();
        return null;
    }

    public static void removeCache(String key) { cacheFile(key).delete(); }

    public static void clearCache(String key) { removeCache(key); }

    public static void clearCache() {
        File[] files = new File(instance.getFilesDir(), "appcache").listFiles();
        // listFiles() returns null when the folder does not exist yet, so clearing before any put
        // does nothing.
        if (files != null) for (File f : files) f.delete();
    }
}
