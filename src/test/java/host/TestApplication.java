package host;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.common.business.manager.NetworkQueueManager;

import de.greenrobot.event.EventBus;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * Host setting (named in robolectric.properties): the app as the manifest gives it, and when a test ends its cloud
 * requests still under way are dropped as the app's exit drops them (NetworkQueueManager.cancelAll), their queue
 * stopped with them. Otherwise a reply would reach the next test's app, whose cloud has new sessions, and sign it
 * out (登录已失效). Before each test the process-wide EventBus forgets the main-thread delivery the last test left
 * queued: Robolectric empties the main looper between tests, and a post from a background thread (a LAN device's
 * report) just before that left EventBus's poster marked busy with its message gone, so no onEventMainThread event
 * reached any later test.
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {
    @Override
    public void beforeTest(Method method) {
        Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
        synchronized (poster) {
            Object queue = ReflectionHelpers.getField(poster, "queue");
            while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
                // dropped, as the main looper dropped the message that was to deliver it
            }
            ReflectionHelpers.setField(poster, "handlerActive", false);
        }
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        NetworkQueueManager.getInstance().cancelAll();
        RequestManager.getRequestQueue().stop();
    }
}
