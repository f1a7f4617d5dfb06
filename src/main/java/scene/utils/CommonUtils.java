/*
 * Debounces taps with one static timestamp shared by every caller in the process. Each call
 * records its time whether or not it counts as fast. So taps 400 ms apart keep returning true,
 * while the very first call returns false.
 */
package scene.utils;

import android.os.SystemClock;

public class CommonUtils {

    private static long lastClickTime;

    /** 500 毫秒内再次点击视为重复点击 */
    public static boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = lastClickTime != 0 && now - lastClickTime < 500;
        lastClickTime = now;
        return fast;
    }
}
