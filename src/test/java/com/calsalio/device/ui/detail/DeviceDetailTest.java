/*
 * Exercises the device detail screens against the fake DeviceUsers server. Each test starts with
 * two bound devices, d1 (a 3601) and d2 (a 3402 reported offline), loaded into DeviceManager. The
 * tests then click through renaming, unbinding, firmware upgrade and sharing. Each checks both the
 * server's record and the local state, and waits with Await where the work is asynchronous.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.calsalio.cbeauty.Screens;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

import cloud.Await;
import cloud.DeviceUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceDetailTest {
    /**
     * The server id of the 3601 device. The detail screen is opened for it and most assertions
     * read it.
     */
    String id;

    @Before
    public void setUp() throws Exception {
        DeviceUsers.start();
        id = DeviceUsers.bind("3601", "AC:CF:23:00:00:01", "d1");
        // Sets onlineStatus "2" on d2 so the list carries two different online states.
        DeviceUsers.device(DeviceUsers.bind("3402", "AC:CF:23:00:00:02", "d2")).addProperty("onlineStatus", "2");
        DeviceUsers.Result<List<DeviceModel>> list = new DeviceUsers.Result<>();
        // Loads the list into DeviceManager. The tests depend on this cache, and setUp stops here
        // unless both devices arrive.
        DeviceManager.getInstance().fetchDeviceList(list);
        assertEquals(2, list.get().size());
    }

    @Test
    public void deviceListComesWithOnlineState() {
        // d1 has no onlineStatus set and reports "1", while d2 reports the "2" set in setUp.
        assertEquals("1", DeviceManager.getInstance().getOnlineStatus(id));
        assertEquals("2", DeviceManager.getInstance().getOnlineStatus("d2"));
        // For the owner's own device share is "2". The shared test expects "1" when another user
        // sees the device.
        assertEquals("2", DeviceManager.getInstance().getDeviceMap().get(id).getShare());
    }

    /**
     * Opens DeviceDetailActivity for id, passed under the "device" extra, and runs it through
     * setup.
     */
    Activity detail() {
        return Robolectric.buildActivity(DeviceDetailActivity.class,
                new Intent().putExtra("device", id)).setup().get();
    }

    @Test
    public void detailScreenShowsTheDevice() {
        Activity a = detail();
        assertEquals("喷雾仪", ((TextView) a.findViewById(R.id.plugin_name)).getText().toString());
        assertEquals("MAC:AC:CF:23:00:00:01", ((TextView) a.findViewById(R.id.plugin_mac)).getText().toString());
        assertEquals("补水喷雾仪", ((ItemLinearLayout) a.findViewById(R.id.plugin_nick_name)).getRightText());
        assertEquals("客厅", ((ItemLinearLayout) a.findViewById(R.id.plugin_location)).getRightText());
    }

    @Test
    public void renameThroughTheNameScreen() throws Exception {
        Activity a = detail();
        a.findViewById(R.id.plugin_nick_name).performClick();
        // Screens.next returns the next started activity of the given class, here the screen
        // opened by the nickname item.
        Activity rename = Screens.next(ModifyDeviceNameActivity.class);
        ((EditText) rename.findViewById(R.id.editText_ModifyDeviceName)).setText("卧室喷雾");
        rename.findViewById(R.id.right_text).performClick();
        // Waits for the rename screen to close. The new name must then be on the server and in
        // DeviceManager's map.
        Await.until(rename::isFinishing);
        assertEquals("卧室喷雾", DeviceUsers.device(id).get("deviceName").getAsString());
        assertEquals("卧室喷雾", DeviceManager.getInstance().getDeviceMap().get(id).getDeviceName());
    }

    @Test
    public void unbindFromTheDetailScreen() throws Exception {
        Activity a = detail();
        a.findViewById(R.id.plugin_unbind).performClick();
        // Unbinding completes when DeviceManager drops the device; the server record and a toast
        // must then be gone too.
        Await.until(() -> !DeviceManager.getInstance().containsDevice(id));
        assertNull(DeviceUsers.device(id));
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void firmwareUpgradeRunsToTheEnd() throws Exception {
        Activity a = detail();
        // The current version arrives asynchronously, so the item is clicked only once it shows
        // V1.0.0.
        Await.until(() -> ((ItemLinearLayout) a.findViewById(R.id.plugin_version)).getRightText().equals("V1.0.0"));
        a.findViewById(R.id.plugin_version).performClick();
        Screens.tapDialog("是");
        Activity up = Screens.next(FirmwareUpgradeActivity.class);
        // Each poll advances the main looper by one second so delayed steps of the upgrade screen
        // can run until it finishes.
        Await.until(() -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return up.isFinishing();
        });
        // The upgrade screen returns result code 2 with the new version under "Version".
        assertEquals(2, shadowOf(up).getResultCode());
        assertEquals("1.1.0", shadowOf(up).getResultIntent().getStringExtra("Version"));
        // The server's firmware field is written asynchronously, so it is awaited before being
        // read.
        Await.until(() -> DeviceUsers.device(id).has("firmware"));
        assertEquals("1.1.0", DeviceUsers.device(id).get("firmware").getAsString());
    }

    @Test
    public void shareWithAnotherUserAndRevoke() throws Exception {
        Activity a = detail();
        a.findViewById(R.id.plugin_permission).performClick();
        AccessControlActivity access = Screens.next(AccessControlActivity.class);
        access.findViewById(R.id.right_img_one).performClick();
        Activity auth = Screens.next(AuthorizationActivity.class);
        ((EditText) auth.findViewById(R.id.editText_Authorization)).setText("13800000002");
        // Looking up the phone number opens that user's detail screen, where the invite is sent.
        auth.findViewById(R.id.button_authorization).performClick();
        Activity user = Screens.next(com.calsalio.friend.ui.UserDetailActivity.class);
        user.findViewById(R.id.friend_detail_add).performClick();
        Await.until(() -> "授权邀请已发送".equals(ShadowToast.getTextOfLatestToast()));

        // Switches to the invited user, accepts access to id through getAuthToken, and checks that
        // the device now appears for them as shared ("1").
        DeviceUsers.signIn("u2");
        DeviceUsers.Result<String> agreed = new DeviceUsers.Result<>();
        com.calsalio.device.biz.AuthManager.getInstance().getAuthToken(agreed, id);
        agreed.get();
        DeviceUsers.Result<List<DeviceModel>> shared = new DeviceUsers.Result<>();
        DeviceManager.getInstance().fetchDeviceList(shared);
        assertEquals("1", shared.get().get(0).getShare());
        // Switches back to the owner before touching the access control screen again.
        DeviceUsers.signIn("u1");

        // Reloads the list of authorised users, which should now hold the one user who accepted.
        access.pullAuthUsers();
        android.widget.ListView users = (android.widget.ListView) access.findViewById(R.id.listView_accessControl);
        Await.until(() -> users.getAdapter().getCount() == 1);
        // Deletes the first entry in the list, which revokes that user's access.
        access.onItemDelete(null, 0);
        Await.until(() -> users.getAdapter().getCount() == 0);
        DeviceUsers.signIn("u2");
        DeviceUsers.Result<List<DeviceModel>> none = new DeviceUsers.Result<>();
        DeviceManager.getInstance().fetchDeviceList(none);
        // After the revoke the invited user's device list is empty.
        assertEquals(0, none.get().size());
    }
}
