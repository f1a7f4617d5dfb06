/*
 * Runs the H5 page bundle flow for a bound device. On the first request the host starts
 * H5DownloadActivity, which fetches and unpacks the bundle and then finishes, and the result
 * callback receives the page directory. A second request for the same device must answer from disk
 * without starting any activity. The shadowed data directory decides where baseDir points.
 */
package com.calsalio.device.biz.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cloud.Await;
import cloud.DeviceUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = H5DownManagerTest.DataDir.class)
public class H5DownManagerTest {

    /** Keeps the unzipped pages (H5DownManager.baseDir, under the data directory) in a temporary folder when this class is the first to load H5DownManager. */
    @Implements(Environment.class)
    public static class DataDir extends ShadowEnvironment {
        @Implementation
        protected static File getDataDirectory() {
            // Redirects the data directory to a fixed folder under the JVM temp directory, so the
            // unpacked bundle lands there.
            return new File(System.getProperty("java.io.tmpdir"), "device-test-data");
        }
    }

    @Test
    public void pageBundleIsDownloadedThenOpenedFromDisk() throws Exception {
        DeviceUsers.start();
        // A 3402 device is needed so the device list contains an entry whose pages exist on the
        // fake server.
        DeviceUsers.bind("3402", "AC:CF:23:00:00:02", "d2");
        DeviceUsers.Result<List<DeviceModel>> list = new DeviceUsers.Result<>();
        // Fills DeviceManager from the fake server. list.get() waits for the callback.
        DeviceManager.getInstance().fetchDeviceList(list);
        DeviceModel device = list.get().get(0);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUsers.Result<String> page = new DeviceUsers.Result<>();
        H5DownManager.downloadH5(page, host, device, null);
        // The first request is expected to start the download screen rather than answer at once.
        Intent start = shadowOf(host).getNextStartedActivity();
        // Building the activity from the captured intent runs the download. The result in page is
        // only set after that.
        Activity download = Robolectric.buildActivity(H5DownloadActivity.class, start).setup().get();
        String path = page.get();
        assertTrue(download.isFinishing());
        // The page directory is baseDir plus "wavebetter/page".
        assertEquals(H5DownManager.baseDir + "wavebetter/page", path);
        String html = new String(Files.readAllBytes(new File(path, "index.html").toPath()), "UTF-8");
        assertTrue(html.contains("洁面仪控制"));
        // Shared scripts are unpacked alongside the device pages under baseDir.
        assertTrue(new File(H5DownManager.baseDir, "common/js/het.js").exists());

        DeviceUsers.Result<String> again = new DeviceUsers.Result<>();
        H5DownManager.downloadH5(again, host, device, null);
        assertEquals(path, again.get());
        // No new activity on the second call shows that the existing files were reused.
        assertNull(shadowOf(host).getNextStartedActivity());
    }
}
