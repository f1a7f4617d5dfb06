/*
 * Thin wrappers over one private SharedPreferences file, "scene_prefs", fetched again from the
 * given context on every call. Writes use apply(), which updates the in-memory values at once and
 * commits to disk in the background.
 */
package scene.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 场景模块的本地设置
 */
public class AppPreferencesUtils {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("scene_prefs", Context.MODE_PRIVATE);
    }

    /** 未保存过时为 true（首次进入） */
    public static boolean getBoolean(Context context, String key) {
        // Because the default is true, a key never written, or cleared through remove(), reads as
        // true.
        return sp(context).getBoolean(key, true);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
