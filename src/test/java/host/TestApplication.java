/*
 * Runs the app's MyApplication as the test application and uses Robolectric's
 * TestLifecycleApplication hooks to clear network work after each test.
 */
package host;

import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.common.business.manager.NetworkQueueManager;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * Host setting (named in robolectric.properties): the app as the manifest gives it, and when a test ends its cloud
 * requests still under way are dropped as the app's exit drops them (NetworkQueueManager.cancelAll), their queue
 * stopped with them. Otherwise a reply would reach the next test's app, whose cloud has new sessions, and sign it
 * out (登录已失效).
 */
public class TestApplication extends MyApplication implements TestLifecycleApplication {
    /**
     * The two hooks that run before a test have nothing to do; the interface requires them.
     */
    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        // Queued app requests are cancelled first, then the Volley queue that would carry them is
        // stopped.
        NetworkQueueManager.getInstance().cancelAll();
        RequestManager.getRequestQueue().stop();
    }
}
