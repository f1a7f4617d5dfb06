/*
 * Runs the device screens in Robolectric against the cloud behind DeviceUsers and, where a test
 * needs the LAN, a UDP device on localhost. Tests bind devices on the cloud, load the list into
 * CBeautyDeviceManager, and start the H5 device pages from a parcelled copy of their intent. They
 * then speak to each page through its bindJavaScript bridge. Results are read from one of three
 * places: the UDP device's state bytes, the device's config on the cloud, or the javascript URL
 * the page loaded last. The static lists menus and pages keep every activity controller the
 * helpers build, so tearDown can destroy them. tearDown also puts back the library's menu
 * callback, stops device links, closes the UDP device and clears the udp.device system properties
 * the tests set.
 */
package com.calsalio.cbeauty.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.manager.RequestManager;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.Screens;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.activity.UsersBrowseActivity;
import com.calsalio.cbeauty.activity.device.spray.KYMSprayDeviceActivity;
import com.calsalio.cbeauty.activity.device.spray.SprayDeviceActivity;
import com.calsalio.cbeauty.activity.device.spray.XxSprayDeviceActivity;
import com.calsalio.cbeauty.activity.device.spray.detail.DeviceNoticeActivity;
import com.calsalio.cbeauty.activity.device.spray.detail.LightNoticeActivity;
import com.calsalio.cbeauty.activity.device.wavebetter.WavebetterDeviceActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.device.BaseDeviceModel;
import com.calsalio.cbeauty.widget.ItemEntryView;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.h5.AppJavaScriptsBridge;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.device.ui.detail.HetDeviceDetailCallback;
import com.calsalio.device.ui.download.H5DownloadActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import cloud.Await;
import cloud.DeviceEndpoints;
import cloud.DeviceUsers;
import udpdevice.UdpDeviceStandIn;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The light, sprayer, cleanser and Tyra device screens, run against the cloud and UDP device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensJobsTest {
    /**
     * The UDP device of the current test, closed in tearDown if set; the per-product test replaces
     * it in each round and closes each one itself.
     */
    UdpDeviceStandIn device;
    /**
     * Static so the static helpers can register the controllers they build; tearDown empties both
     * lists after every test.
     */
    static final List<ActivityController<DeviceDetailActivity>> menus = new ArrayList<>();
    static final List<ActivityController<? extends Activity>> pages = new ArrayList<>();

    @Before
    public void setUp() {
        // Starts the cloud and user that every helper here relies on; DeviceUsers is called
        // statically throughout.
        DeviceUsers.start();
    }

    @After
    public void tearDown() {
        // Menu controllers are only destroyed, while page controllers are paused and stopped
        // first.
        for (ActivityController<DeviceDetailActivity> c : menus) {
            c.destroy();
        }
        menus.clear();
        for (ActivityController<? extends Activity> c : pages) {
            c.pause().stop().destroy();
        }
        pages.clear();
        // the device pages install the app's menu callback; give the library's own back to later tests
        DeviceDetailActivity.setDeviceDetailCallback(new HetDeviceDetailCallback());
        // Stops the app's device links before the UDP device closes.
        DeviceManager.getInstance().stopLinks();
        if (device != null) {
            device.close();
        }
        // These properties are set per test before a UDP device is made, and are cleared so the
        // next test starts without them.
        System.clearProperty("udp.device.port");
        System.clearProperty("udp.device.type");
        System.clearProperty("udp.device.subtype");
    }

    /** A device of this product bound to the signed-in user through the app's bind call. */
    static void add(String id, String productId, String mac) throws Exception {
        // DeviceUsers.bind takes the product first, then the MAC, then the id, unlike this
        // helper's order.
        DeviceUsers.bind(productId, mac, id);
    }

    /** The device list as the app loads it, and the screens CBeautyDeviceManager gives its entries. */
    static List<BaseDeviceModel> deviceList() throws Exception {
        DeviceUsers.Result<List<DeviceModel>> list = new DeviceUsers.Result<>();
        // fetchDeviceList hands the app's device list to the result holder; list.get() then gives
        // those devices.
        DeviceManager.getInstance().fetchDeviceList(list);
        // Replaces the manager's device set with exactly this list, so devices bound after the
        // last call appear only once deviceList runs again.
        CBeautyDeviceManager.getInstance().setDeviceDetailsSet(new HashSet<>(list.get()));
        return CBeautyDeviceManager.getInstance().getBoundDeviceModels();
    }

    /** Starts a screen from the intent the app gave, its extras copied as they cross to the new screen. */
    static Activity start(Intent intent) throws Exception {
        // Writes the intent into a Parcel and reads it back, so the screen gets rebuilt extras
        // such as deviceModel rather than the objects the test holds.
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // The read has to start at offset 0 after writing, or createFromParcel would read past the
        // data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        // The class to start comes from the copied intent's component, so any device screen the
        // app names can be built here.
        ActivityController<? extends Activity> c = Robolectric.buildActivity(Class.forName(copy.getComponent().getClassName()).asSubclass(Activity.class), copy).setup();
        pages.add(c);
        Activity a = c.get();
        Intent download = shadowOf(a).getNextStartedActivity(); // the silicone cleanser's page is downloaded first
        // The download page is set up and kept in pages so tearDown destroys it too.
        if (download != null) pages.add(Robolectric.buildActivity(H5DownloadActivity.class, download).setup());
        // Waits until the web view has its bindJavaScript interface; a page without one keeps this
        // wait from ending.
        Await.until(() -> bridge(a) != null);
        bridge(a).config(""); // the page's script calls config on load
        return a;
    }

    /** Opens a device screen as the device list does, and lets its page load. */
    static Activity open(Class<? extends Activity> screen, String id) throws Exception {
        // The device model comes from DeviceManager's map, so deviceList or another fetch must
        // have loaded this id first.
        return start(new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("device_id", id)
                .putExtra("deviceModel", DeviceManager.getInstance().getDeviceMap().get(id)));
    }

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.device_h5_common_webview);
    }

    static AppJavaScriptsBridge bridge(Activity a) {
        return (AppJavaScriptsBridge) shadowOf(web(a)).getJavascriptInterface("bindJavaScript");
    }

    static String lastJs(Activity a) {
        String url = shadowOf(web(a)).getLastLoadedUrl();
        // Returns an empty string before any load, so startsWith and contains checks inside Await
        // just stay false.
        return url == null ? "" : url;
    }

    static JsonObject config(String id) {
        JsonObject d = DeviceUsers.device(id);
        // Returns an empty object when the device has no config yet, so has checks inside Await
        // wait instead of failing.
        return d.has("config") ? d.getAsJsonObject("config") : new JsonObject();
    }

    @Test
    public void eachDeviceOpensFromTheListAndShowsItsState() throws Exception {
        // Each code is a two-digit device type followed by its subtype: 3602 gives type 36 and
        // subtype 02.
        String[] products = {"3701", "3702", "3703", "3601", "3602", "3603", "3604", "3501", "3401", "3402", "3403"};
        for (int i = 0; i < products.length; i++) {
            // Index i sets the last two MAC digits, so product 3601 (i = 3) gets accf23000103 and
            // id d3601.
            add("d" + products[i], products[i], String.format("accf230001%02d", i));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        Screens.click(root, "设备");
        for (int i = 0; i < products.length; i++) {
            // Type and subtype are set before the UDP device is built; its port is known only
            // after start and is set next.
            System.setProperty("udp.device.type", products[i].substring(0, 2));
            System.setProperty("udp.device.subtype", products[i].substring(2));
            device = new UdpDeviceStandIn("127.0.0.1", 0, String.format("accf230001%02d", i)).start();
            System.setProperty("udp.device.port", String.valueOf(device.getPort()));
            // Clicks the name the cloud holds for this device, so it matches the row the list
            // shows.
            String name = DeviceUsers.device("d" + products[i]).get("deviceName").getAsString();
            Await.until(() -> Screens.find(root, name) != null);
            Screens.click(root, name);
            // Starts whatever screen the list row asked for, so each product opens the screen the
            // app picks for it.
            final Activity a = start(shadowOf(main).getNextStartedActivity());
            // the page shows the config the device reports on the LAN
            final String reported = ((IUdpModelParser) a).parse(1, device.state);
            Await.until(() -> lastJs(a).startsWith("javascript:webInterface.repaint(") && lastJs(a).contains(reported));
            while (!pages.isEmpty()) pages.remove(0).pause().stop().destroy(); // back to the list
            device.close();
            Thread.sleep(2000); // the page's LAN scan (five rounds in 1 s) ends before the user picks the next
        }
    }

    @Test
    public void theListShowsTheDeviceOfflineWhileItIsSwitchedOff() throws Exception {
        // This device is never started on UDP; the test only flips its on flag, which the cloud
        // link reads.
        device = new UdpDeviceStandIn("127.0.0.1", 0, "accf23000031");
        DeviceUsers.cloud.area(DeviceEndpoints.class).links.put(device.mac, device::online); // its link to the cloud
        add("d31", "3601", "accf23000031");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View root = main.getWindow().getDecorView();
        Screens.click(root, "设备");
        // Waits for the online label once before the loop, so the first switch-off starts from a
        // listed online device.
        Await.until(() -> Screens.find(root, "在线") != null);
        // Goes off and then on; leaving to the home tab and coming back shows the list again, and
        // the wait expects 离线 while off and 在线 while on.
        for (boolean on : new boolean[]{false, true}) {
            device.on = on;
            Screens.click(root, "首页");
            Screens.click(root, "设备");
            Await.ticking(() -> Screens.find(root, on ? "在线" : "离线") != null);
        }
    }

    @Test
    public void aSettingOnThePageReachesTheDeviceOnTheLanAndTheServerOtherwise() throws Exception {
        // Only accf23000021 ("lan") has a UDP device; "far" has none, so its settings can only go
        // through the server.
        System.setProperty("udp.device.type", "36");
        System.setProperty("udp.device.subtype", "1");
        device = new UdpDeviceStandIn("127.0.0.1", 0, "accf23000021").start();
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        add("lan", "3601", "accf23000021");
        add("far", "3601", "accf23000022");
        deviceList();

        final Activity a = open(SprayDeviceActivity.class, "lan");
        // Waits until "lan" reports status "0" before sending, so the setting is sent while the
        // app sees the device on the LAN.
        Await.until(() -> "0".equals(DeviceManager.getInstance().getOnlineStatus("lan")));
        // Sends the page's JSON through the bridge with "ok" and "fail" as its callback names, as
        // the page's script would.
        bridge(a).send("{\"configMode\":3,\"runTime\":15,\"busiSwitch\":1,\"updateFlag\":1}", "ok", "fail");
        // The device keeps runTime 15 in state byte 7; configMode 3 is checked in byte 5 and
        // busiSwitch 1 in byte 23.
        Await.until(() -> device.state[7] == 15);
        assertEquals(3, device.state[5]);
        assertEquals(1, device.state[23]);
        // The page is then repainted with the new settings.
        Await.until(() -> lastJs(a).contains("\"configMode\":3,\"runTime\":15"));
        a.finish();

        final Activity b = open(SprayDeviceActivity.class, "far");
        bridge(b).send("{\"configMode\":2,\"runTime\":20,\"busiSwitch\":1,\"updateFlag\":1}", "ok", "fail");
        Await.until(() -> config("far").has("runTime") && config("far").get("runTime").getAsInt() == 20);
        assertEquals(2, config("far").get("configMode").getAsInt());
        // The LAN device's cloud config never got runTime, so its setting went only over the LAN.
        assertNull(config("lan").get("runTime"));
    }

    @Test
    public void theRecommendedConfigIsPushedWhenTheServerSaysSo() throws Exception {
        add("w", "3401", "accf23000031");
        deviceList();
        // Opening the Wavebetter page, with no UDP device, is enough for the app to push its
        // recommended config to the cloud.
        open(WavebetterDeviceActivity.class, "w");
        Await.until(() -> config("w").has("gears1"));
        JsonObject c = config("w");
        assertEquals(3, c.get("gears1").getAsInt());
        assertEquals(20, c.get("runtime5").getAsInt());
        // every part's gears differ from the running ones (bits 0, 2, 4, 6, 8), the run times match
        assertEquals(0x155, c.get("updateFlag").getAsInt());

        add("s", "3601", "accf23000032");
        deviceList();
        final Activity s = open(SprayDeviceActivity.class, "s");
        // Waits for the page to show currentRunTime 8 before asserting, so the app has already
        // handled the device's state and nothing has been pushed.
        Await.until(() -> lastJs(s).contains("\"currentRunTime\":8"));
        assertNull("busiSwitch 0: nothing is pushed", DeviceUsers.device("s").get("config"));
    }

    /** The menu screen of a device page: clicks its "more" icon and opens what it started. */
    static Activity menu(Activity page) {
        // The "more" icon is the last child of the title bar's right layout.
        ViewGroup right = ((BaseCbueatyActivity) page).titleBar2.getRightLayout();
        right.getChildAt(right.getChildCount() - 1).performClick();
        ActivityController<DeviceDetailActivity> c = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(page).getNextStartedActivity());
        // The controller joins menus before setup, so tearDown destroys it even if setup throws.
        menus.add(c);
        return c.setup().get();
    }

    static String rowText(Activity a, int index) {
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.device_notice_ui);
        return Screens.texts(rows.getChildAt(index));
    }

    /** The first view of this kind in a reminder row (its entry, its switch). */
    static View find(Activity a, int index, Class<? extends View> kind) {
        // Fails with the row index and view kind, rather than a null pointer later, when a row
        // lacks the view.
        View found = Screens.find(((ViewGroup) a.findViewById(R.id.device_notice_ui)).getChildAt(index), kind::isInstance);
        if (found == null) throw new AssertionError("no " + kind.getSimpleName() + " in row " + index);
        return found;
    }

    @Test
    public void sprayerRemindersAreSavedAndReadBack() throws Exception {
        add("k", "3602", "accf23000041");
        deviceList();
        Activity detail = menu(open(KYMSprayDeviceActivity.class, "k"));
        Screens.click(detail.getWindow().getDecorView(), "提醒设置");
        RequestQueue queue = RequestManager.getRequestQueue();
        // Records the queue's sequence number before the screen is built, so only requests started
        // after it are counted.
        int before = queue.getSequenceNumber();
        List<Request<?>> done = new ArrayList<>();
        // Collects every finished request, so the wait can tell when the screen's own defaultMode
        // request is done.
        queue.addRequestFinishedListener(done::add);
        final Activity notice = Robolectric.buildActivity(DeviceNoticeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // the screen shows the settings the page cached at once, then the server's: they are in once its own request is done
        Await.until(() -> done.stream().anyMatch(r -> r.getSequence() > before && r.getUrl().contains("/defaultMode")));
        // the other rows show only while reminders are switched on
        find(notice, 0, CheckBox.class).performClick();
        // Rows 1, 3 and 4 hold the light colour, the time window and the interval, and each
        // message is the row's text if it fails.
        assertTrue(rowText(notice, 1), rowText(notice, 1).contains("绿色"));
        assertTrue(rowText(notice, 3), rowText(notice, 3).contains("8:00-20:00"));
        assertTrue(rowText(notice, 4), rowText(notice, 4).contains("2小时"));

        // Row 1's entry opens the light-colour picker.
        find(notice, 1, ItemEntryView.class).performClick();
        Intent pick = shadowOf(notice).getNextStartedActivity();
        BaseCbueatyActivity light = Robolectric.buildActivity(LightNoticeActivity.class, pick).setup().get();
        LinearListView rows = (LinearListView) light.findViewById(R.id.ls_light_notice);
        // Picking the third row (index 2) is saved as remindLightColor 3 and is later read back as
        // 蓝色.
        rows.getChildAt(2).performClick();
        light.titleBar2.getLogoView().performClick();
        // Hands the picker's result to the reminder screen by hand, since the two screens were
        // built apart and nothing else passes it.
        shadowOf(notice).receiveResult(pick, Activity.RESULT_OK, shadowOf(light).getResultIntent());
        notice.findViewById(R.id.device_notice_save).performClick();
        Await.until(() -> config("k").has("remindLightColor"));
        assertEquals(3, config("k").get("remindLightColor").getAsInt());
        assertEquals("remindConfig", config("k").get("configType").getAsString());
        // Saving the reminder sends configType remindConfig with updateFlag 32.
        assertEquals(32, config("k").get("updateFlag").getAsInt());

        // A new screen with only the device id shows the saved colour, so the setting is read back
        // from the saved data and not from the first screen.
        final Activity again = Robolectric.buildActivity(DeviceNoticeActivity.class,
                new Intent().putExtra("device_id", "k")).setup().get();
        Await.until(() -> rowText(again, 1).contains("蓝色"));
    }

    @Test
    public void theDeviceMenuOpensHelpAndUnbinds() throws Exception {
        add("x", "3604", "accf23000051");
        deviceList();
        Activity detail = menu(open(XxSprayDeviceActivity.class, "x"));
        Screens.click(detail.getWindow().getDecorView(), "使用帮助");
        Intent help = shadowOf(detail).getNextStartedActivity();
        assertEquals(UsersBrowseActivity.class.getName(), help.getComponent().getClassName());
        String url = help.getStringExtra("url");
        // Product 3604 gives the help page anchor 36-4.
        assertTrue(url, url.endsWith("manages/mobile/cBeauty/deviceHelp/page/deviceHelp.html#/36-4"));

        // The unbind button's id is in the device library's R, not the app's.
        detail.findViewById(com.calsalio.device.R.id.plugin_unbind).performClick();
        Screens.tapDialog("确定");
        Await.until(() -> DeviceUsers.device("x") == null);
        // After unbinding, the device is gone from the cloud, the menu screen finishes and the
        // main screen is started.
        Await.until(detail::isFinishing);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(main), main != null && main.getComponent().getClassName().endsWith("MainActivity"));
    }

    @Test
    public void eachDeviceKeepsItsOwnCachedConfig() throws Exception {
        // Two devices cache under their own keys, and writing "two" leaves "one" unchanged.
        DeviceLocalCacheManager.getInstance("one").saveConf("{\"runTime\":1}");
        DeviceLocalCacheManager.getInstance("two").saveConf("{\"runTime\":2}");
        assertEquals("{\"runTime\":1}", DeviceLocalCacheManager.getInstance("one").getConf());
    }
}
