/*
 * Inflates the network failure widget from its layout, attaches a listener that counts calls,
 * clicks the reload text view, and expects exactly one call.
 */
package com.calsalio.common.resource.widget;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;

import com.calsalio.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetworkFailureViewTest {

    /** Tapping the reload text of the inflated view runs the reload listener. */
    @Test
    public void tapOnReloadTextReloads() {
        Application app = RuntimeEnvironment.getApplication();
        NetworkFailureView view = (NetworkFailureView) LayoutInflater.from(app)
                .inflate(R.layout.widget_common_network_failure, null);
        // A one-element array so the anonymous listener can increment a count the test can read.
        final int[] reloads = {0};
        view.setOnReloadClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloads[0]++;
            }
        });
        // The click goes to the inner text view rather than the whole widget, so the listener must
        // be wired through to that child.
        View reload = view.findViewById(R.id.textView_NetworkFailureReload);
        reload.performClick();
        assertEquals(1, reloads[0]);
    }
}
