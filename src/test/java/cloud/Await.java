/*
 * Polls the condition in a loop. Each turn lets the Robolectric main looper run its queued work
 * and then sleeps 10 ms. The limit is measured in wall-clock time, not looper time, and the loop
 * fails with "timed out" once it is passed.
 */
package cloud;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Test helper: runs the main looper until a condition holds (cloud replies arrive there), 10 s at most. */
public final class Await {
    public static void until(Callable<Boolean> done) throws Exception {
        until(done, 10);
    }

    /** The same, for steps that take longer (a BLE scan lasts 10 s). */
    public static void until(Callable<Boolean> done, int seconds) throws Exception {
        // A tick of 0 runs only tasks already due, without moving the looper clock.
        run(done, seconds, 0);
    }

    /** The same, with the app's clock running on 20 ms a turn, so its timers fire. */
    public static void ticking(Callable<Boolean> done) throws Exception {
        run(done, 10, 20);
    }

    private static void run(Callable<Boolean> done, int seconds, long tick) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // With a non-zero tick the looper clock moves that far each turn, so delayed posts
            // come due. With 0 only due work runs.
            ShadowLooper.idleMainLooper(tick, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
