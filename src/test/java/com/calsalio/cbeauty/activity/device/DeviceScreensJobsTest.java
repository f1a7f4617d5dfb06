package com.calsalio.cbeauty.activity.device;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.Screens;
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
import com.calsalio.cbeauty.model.packet.SprayOutputPacket;
import com.calsalio.cbeauty.model.dev.SparyConfigDataModel;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.h5.AppJavaScriptsBridge;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.device.ui.detail.HetDeviceDetailCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import cloud.DeviceUsers;
import udpdevice.UdpDeviceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The light, sprayer, cleanser and Tyra device screens, run against the cloud and UDP device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DeviceScreensJobsTest {
    UdpDeviceStandIn device;
    static final List<ActivityController<DeviceDetailActivity>> menus = new ArrayList<>();

    @Before
    public void setUp() {
        DeviceUsers.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<DeviceDetailActivity> c : menus) {
            c.destroy();
        }
        menus.clear();
        // the device pages install the app's menu callback; give the library's own back to later tests
        DeviceDetailActivity.setDeviceDetailCallback(new HetDeviceDetailCallback());
        DeviceManager.getInstance().stopLinks();
        if (device != null) {
            device.close();
        }
        System.clearProperty("udp.device.port");
    }

    /** A bound device of the given type and subtype (the product's other fields as the bind part gives them). */
    static JsonObject add(String id, String type, String subtype, String mac) throws Exception {
        DeviceUsers.bind("3601", mac, id);
        JsonObject d = DeviceUsers.device(id);
        d.addProperty("deviceTypeId", type);
        d.addProperty("deviceSubtypeId", subtype);
        d.addProperty("firmware", "1.1.0");
        return d;
    }

    /** The device list as the app loads it, and the screens CBeautyDeviceManager gives its entries. */
    static List<BaseDeviceModel> deviceList() throws Exception {
        DeviceUsers.Result<List<DeviceModel>> list = new DeviceUsers.Result<>();
        DeviceManager.getInstance().fetchDeviceList(list);
        CBeautyDeviceManager.getInstance().setDeviceDetailsSet(new HashSet<>(list.get()));
        return CBeautyDeviceManager.getInstance().getBoundDeviceModels();
    }

    /** Opens a device screen as the device list does, and lets its page load (the page calls config on load). */
    static Activity open(Class<? extends Activity> screen, String id) {
        // the screen gets its own copy of the device, as an intent extra crossing processes does
        DeviceModel model = new Gson().fromJson(new Gson().toJson(DeviceManager.getInstance().getDeviceMap().get(id)), DeviceModel.class);
        Intent intent = new Intent().putExtra("device_id", id).putExtra("deviceModel", model);
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        bridge(a).config("");
        return a;
    }

    static WebView web(Activity a) {
        return (WebView) a.findViewById(R.id.device_h5_common_webview);
    }

    static AppJavaScriptsBridge bridge(Activity a) {
        return (AppJavaScriptsBridge) shadowOf(web(a)).getJavascriptInterface("bindJavaScript");
    }

    static String lastJs(Activity a) {
        String url = shadowOf(web(a)).getLastLoadedUrl();
        return url == null ? "" : url;
    }

    static JsonObject config(String id) {
        JsonObject d = DeviceUsers.device(id);
        return d.has("config") ? d.getAsJsonObject("config") : new JsonObject();
    }

    @Test
    public void eachDeviceOpensFromTheListAndShowsItsState() throws Exception {
        String[] kinds = {"37_1", "37_2", "37_3", "36_1", "36_3", "36_2", "36_4", "35_1", "34_1"};
        for (int i = 0; i < kinds.length; i++) {
            String[] ts = kinds[i].split("_");
            add("d" + kinds[i], ts[0], ts[1], "AC:CF:23:00:01:0" + i).add("data", JsonParser.parseString("{\"currentRunTime\":7}"));
        }
        List<BaseDeviceModel> list = deviceList();
        assertEquals(kinds.length, list.size());
        for (BaseDeviceModel m : list) {
            final Activity a = open(m.getActClass().asSubclass(Activity.class), m.getmDeviceDetailsModel().getDeviceId());
            Await.until(() -> lastJs(a).startsWith("javascript:webInterface.repaint(") && lastJs(a).contains("\"currentRunTime\":7"));
            a.finish();
        }
    }

    /** The sprayer's 40-byte config frame with this mode and run time, as the app encodes it. */
    static byte[] sprayConfig(int mode, int runTime) {
        SparyConfigDataModel m = new SparyConfigDataModel();
        m.setConfigMode(String.valueOf(mode));
        m.setRunTime(String.valueOf(runTime));
        return SprayOutputPacket.toConfigBytes(SprayOutputPacket.converDate(m), 1);
    }

    @Test
    public void aSettingOnThePageReachesTheDeviceOnTheLanAndTheServerOtherwise() throws Exception {
        device = new UdpDeviceStandIn("127.0.0.1", 0, "accf23000021").start();
        device.state = sprayConfig(1, 5);
        device.run = new byte[48];
        device.run[11] = 9;
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        add("lan", "36", "1", "AC:CF:23:00:00:21");
        add("far", "36", "1", "AC:CF:23:00:00:22");
        deviceList();

        final Activity a = open(SprayDeviceActivity.class, "lan");
        Await.until(() -> "0".equals(DeviceManager.getInstance().getOnlineStatus("lan")));
        bridge(a).send("{\"configMode\":3,\"runTime\":15,\"busiSwitch\":1,\"updateFlag\":1}", "ok", "fail");
        Await.until(() -> device.state[7] == 15);
        assertEquals(3, device.state[5]);
        assertEquals(1, device.state[23]);
        Await.until(() -> lastJs(a).startsWith("javascript:webInterface.success(") && lastJs(a).contains("\"currentRunTime\":9"));
        a.finish();

        final Activity b = open(SprayDeviceActivity.class, "far");
        bridge(b).send("{\"configMode\":2,\"runTime\":20,\"busiSwitch\":1,\"updateFlag\":1}", "ok", "fail");
        Await.until(() -> config("far").has("runTime") && config("far").get("runTime").getAsInt() == 20);
        assertEquals(2, config("far").get("configMode").getAsInt());
        assertNull(config("lan").get("runTime"));
    }

    @Test
    public void theRecommendedConfigIsPushedWhenTheServerSaysSo() throws Exception {
        add("w", "34", "1", "AC:CF:23:00:00:31").add("config", JsonParser.parseString("{\"configMode\":1}"));
        deviceList();
        open(WavebetterDeviceActivity.class, "w");
        Await.until(() -> config("w").has("gears1"));
        JsonObject c = config("w");
        assertEquals(3, c.get("gears1").getAsInt());
        assertEquals(20, c.get("runtime5").getAsInt());
        // every part's gears differ from the running ones (bits 0, 2, 4, 6, 8), the run times match
        assertEquals(0x155, c.get("updateFlag").getAsInt());

        add("s", "36", "1", "AC:CF:23:00:00:32");
        deviceList();
        final Activity s = open(SprayDeviceActivity.class, "s");
        Await.until(() -> lastJs(s).contains("\"currentRunTime\":8"));
        assertNull("busiSwitch 0: nothing is pushed", DeviceUsers.device("s").get("config"));
    }

    /** The menu screen of a device page: clicks its "more" icon and opens what it started. */
    static Activity menu(Activity page) {
        ViewGroup right = ((BaseCbueatyActivity) page).titleBar2.getRightLayout();
        right.getChildAt(right.getChildCount() - 1).performClick();
        ActivityController<DeviceDetailActivity> c = Robolectric.buildActivity(DeviceDetailActivity.class, shadowOf(page).getNextStartedActivity());
        menus.add(c);
        return c.setup().get();
    }

    static String rowText(Activity a, int index) {
        ViewGroup rows = (ViewGroup) a.findViewById(R.id.device_notice_ui);
        return Screens.texts(rows.getChildAt(index));
    }

    /** The clickable row (ItemEntryView) of a reminder row. */
    static View entry(Activity a, int index) {
        ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.device_notice_ui)).getChildAt(index);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof ItemEntryView) {
                return row.getChildAt(i);
            }
        }
        throw new AssertionError("no entry in row " + index);
    }

    @Test
    public void sprayerRemindersAreSavedAndReadBack() throws Exception {
        // reminders were switched on before; the other rows show only while they are on
        add("k", "36", "2", "AC:CF:23:00:00:41").add("config", JsonParser.parseString("{\"deviceAlertSwitch\":1}"));
        deviceList();
        Activity detail = menu(open(KYMSprayDeviceActivity.class, "k"));
        Screens.click(detail.getWindow().getDecorView(), "提醒设置");
        final Activity notice = Robolectric.buildActivity(DeviceNoticeActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Await.until(() -> rowText(notice, 1).contains("绿色"));
        assertTrue(rowText(notice, 3), rowText(notice, 3).contains("8:00-20:00"));
        assertTrue(rowText(notice, 4), rowText(notice, 4).contains("2小时"));

        entry(notice, 1).performClick();
        Intent pick = shadowOf(notice).getNextStartedActivity();
        BaseCbueatyActivity light = Robolectric.buildActivity(LightNoticeActivity.class, pick).setup().get();
        LinearListView rows = (LinearListView) light.findViewById(R.id.ls_light_notice);
        rows.getChildAt(2).performClick();
        light.titleBar2.getLogoView().performClick();
        shadowOf(notice).receiveResult(pick, Activity.RESULT_OK, shadowOf(light).getResultIntent());
        notice.findViewById(R.id.device_notice_save).performClick();
        Await.until(() -> config("k").has("remindLightColor"));
        assertEquals(3, config("k").get("remindLightColor").getAsInt());
        assertEquals("remindConfig", config("k").get("configType").getAsString());
        assertEquals(32, config("k").get("updateFlag").getAsInt());

        final Activity again = Robolectric.buildActivity(DeviceNoticeActivity.class,
                new Intent().putExtra("device_id", "k")).setup().get();
        Await.until(() -> rowText(again, 1).contains("蓝色"));
    }

    @Test
    public void theDeviceMenuOpensHelpAndUnbinds() throws Exception {
        add("x", "36", "4", "AC:CF:23:00:00:51");
        deviceList();
        Activity detail = menu(open(XxSprayDeviceActivity.class, "x"));
        Screens.click(detail.getWindow().getDecorView(), "使用帮助");
        Intent help = shadowOf(detail).getNextStartedActivity();
        assertEquals(UsersBrowseActivity.class.getName(), help.getComponent().getClassName());
        String url = help.getStringExtra("url");
        assertTrue(url, url.endsWith("manages/mobile/cBeauty/deviceHelp/page/deviceHelp.html#/36-4"));

        detail.findViewById(com.calsalio.device.R.id.plugin_unbind).performClick();
        Screens.tapDialog("确定");
        Await.until(() -> DeviceUsers.device("x") == null);
        Await.until(detail::isFinishing);
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(String.valueOf(main), main != null && main.getComponent().getClassName().endsWith("MainActivity"));
    }
}
