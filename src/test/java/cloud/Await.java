package cloud;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/** Test helper: runs the main looper until a condition holds (cloud replies arrive there), 10 s at most. */
public final class Await {
    public static void until(Callable<Boolean> done) throws Exception {
        until(done, 10);
    }

    /** The same, for steps that take longer (a BLE scan lasts 10 s). */
    public static void until(Callable<Boolean> done, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
