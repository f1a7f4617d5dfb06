/*
 * Runs the skin meter screens end to end over three links: Bluetooth LE through BleDeviceStandIn,
 * readings relayed by the cloud for a Wi-Fi meter bound on the server, and a LAN link to a
 * UdpDeviceStandIn. setUp starts a server, signs in u1, declares BLE support and resets the
 * scanner helper, the device manager and BLE advertising, so one test's meters never reach
 * another. The helpers build a device model (meter), register it on the server and wait for the
 * app's device list (bind), turn Bluetooth on and wait for the connection (connect), and touch a
 * face part (tap). Uploads are checked through the SkinEndpoints records kept for u1.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calsalio.ble.BleDeviceStandIn;
import com.calsalio.ble2.ble.helper.BleScannerHelper;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.cbeauty.fragment.recod.SkinTestDayFragment;
import com.calsalio.cbeauty.fragment.recod.SkinTestMonthFragment;
import com.calsalio.cbeauty.fragment.recod.SkinTestWeekFragment;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.device.SkinCheckResultModelForUpload;
import com.calsalio.cbeauty.widget.skin.SkinPartSelectView;
import android.support.v4.app.Fragment;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.model.AuthModel;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import cloud.Await;
import cloud.Cloud;
import cloud.SkinMeters;
import cloud.SkinEndpoints;
import udpdevice.UdpDeviceStandIn;
import com.calsalio.cbeauty.MyApplication;
import com.google.gson.reflect.TypeToken;
import java.lang.reflect.Type;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The skin meter jobs, run through the screens against the cloud stand-in and a BLE meter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SkinJobsTest {
    Cloud cloud;
    SkinEndpoints skin;
    /**
     * One Gson instance serves the token round trip, the device models, and parsing the cached
     * upload queue.
     */
    final Gson gson = new Gson();

    @Before
    public void setUp() {
        cloud = Cloud.start();
        skin = cloud.area(SkinEndpoints.class);
        URL.apiHost = cloud.base();
        // Signs in u1 by mapping the server's token onto AuthModel by field name; every records
        // lookup below is keyed by u1.
        TokenManager.getInstance().setAuthModel(gson.fromJson(gson.toJson(cloud.issueToken("u1")), AuthModel.class));
        // Declares the BLE system feature, so the BLE screens see Bluetooth LE hardware as
        // present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The scanner helper is a process singleton on a looper thread; each test's sandbox gets a fresh one.
        ReflectionHelpers.setStaticField(BleScannerHelper.class, "instance", null);
        // Clears known devices and quiets advertising left by earlier tests, so only this test's
        // meters are found.
        DeviceManager.getInstance().clearDevices();
        BleDeviceStandIn.silenceAll();
    }

    /**
     * Builds a type 31 device with the given subtype and online flag from lenient single-quoted
     * JSON. The tests pair subtype 6 with the BT screens and subtype 2 with the Wi-Fi screens.
     */
    DeviceModel meter(String id, String subtype, String online) {
        return gson.fromJson("{deviceId:'" + id + "',deviceTypeId:'31',deviceSubtypeId:'" + subtype
                + "',deviceName:'肤质测试仪',userKey:'k1',onlineStatus:'" + online + "'}", DeviceModel.class);
    }

    static <A extends Activity> A open(Class<A> screen, DeviceModel device) {
        // The screens get the device twice, as an id under device_id and as the whole model under
        // deviceModel.
        Intent in = new Intent().putExtra("device_id", device.getDeviceId()).putExtra("deviceModel", device);
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    static void tap(View v, int part) {
        SkinPartSelectView view = (SkinPartSelectView) v;
        // Only an ACTION_DOWN at the part's own coordinate is sent; callers then wait for that
        // part to report a successful test.
        android.graphics.Point p = view.getmPartList().get(part).getPartCoordinate();
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
    }

    /** A BLE meter, found and connected once the user lets the screen turn Bluetooth on. */
    static BleDeviceStandIn connect(BaseSkinActivity screen, String name) throws Exception {
        // The address ends in the name's eighth character, so het-31-6 gives C0:FF:EE:00:31:06.
        BleDeviceStandIn device = new BleDeviceStandIn("C0:FF:EE:00:31:0" + name.charAt(7), name, true);
        device.pressDelay = 300;
        device.advertise();
        ShadowActivity shadow = shadowOf(screen);
        // Answers the screen's pending Bluetooth-enable request with RESULT_OK, as if the user had
        // agreed.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        Thread.sleep(500);// the meter advertises in real time, the 5 s scan runs on the looper clock
        // Advancing the looper clock 6 s moves past the 5 s scan window, so the scan ends with the
        // advertised meter found.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        Await.until(() -> screen.bleConnected);
        return device;
    }

    /** A meter bound on the cloud earlier; the app loads its device list. */
    JsonObject bind(DeviceModel m) throws Exception {
        // The cloud record is the model's own fields plus owner u1 and an empty roomId; the Wi-Fi
        // test later reads the meter's data and config from the returned object.
        JsonObject d = gson.toJsonTree(m).getAsJsonObject();
        d.addProperty("owner", "u1");
        d.addProperty("roomId", "");
        SkinMeters.bind(cloud, d);
        // The callback is left empty because the test polls the device map instead.
        DeviceManager.getInstance().fetchDeviceList(new com.calsalio.common.callback.ICallback<java.util.List<DeviceModel>>() {
            public void onSuccess(java.util.List<DeviceModel> list, int id) {}
            public void onFailure(int code, String msg, int id) {}
        });
        Await.ticking(() -> DeviceManager.getInstance().getDeviceMap().containsKey(m.getDeviceId()));
        return d;
    }

    @Test
    public void fullFaceTestOverBle() throws Exception {
        final BTSkinTestActivity screen = open(BTSkinTestActivity.class, meter("m6", "6", "1"));
        BleDeviceStandIn device = connect(screen, "het-31-6");
        java.util.concurrent.atomic.AtomicBoolean heard = new java.util.concurrent.atomic.AtomicBoolean();
        screen.bleDevice.getCharacteristic().addReceiver("test", datas -> heard.set(true));// beside the screen's own

        final SkinPartSelectView parts = screen.findViewById(R.id.skin_test_part_graph_icon);
        // Five parts in order, with water readings of 400, 410, 420, 430 and 440; each part must
        // succeed before the next is tapped.
        for (int i = 0; i < 5; i++) {
            final int part = i;
            device.water = 400 + 10 * part;
            tap(parts, part);
            Await.until(() -> parts.getmPartList().get(part).isTestSuccess());
        }
        final TextView result = screen.findViewById(R.id.skin_test_result);
        // The mean of 400..440 is 420, shown as 42, so readings are in tenths of a percent.
        Await.until(() -> result.getVisibility() == View.VISIBLE && screen.m_tvAnalysisGraphWater.getText().toString().contains("42"));
        // A full-face test of five parts uploads exactly one record.
        assertEquals(1, skin.records.get("u1").size());
        assertTrue(heard.get());
        assertTrue(screen.m_tvAnalysisGraphOil.getText().toString().contains("30"));
        assertTrue(result.getText().toString(), result.getText().toString().matches("您的肤质为\\D+肤质，.*"));// 服务端回的是肤质名
    }

    @Test
    public void fullFaceTestOverCloudForWifiMeter() throws Exception {
        DeviceModel m = meter("m2", "2", "1");
        // The meter is bound on the server, so its readings come back through the cloud rather
        // than Bluetooth.
        JsonObject cloudDevice = bind(m);
        final SkinTestActivity screen = open(SkinTestActivity.class, m);
        final SkinPartSelectView parts = screen.findViewById(R.id.skin_test_part_graph_icon);
        float sum = 0;
        for (int i = 0; i < 5; i++) {
            final int part = i;
            tap(parts, part);
            Await.ticking(() -> parts.getmPartList().get(part).isTestSuccess());
            // Adds each part's water reading to a running sum, so the test computes the expected
            // mean itself.
            sum += cloudDevice.getAsJsonObject("data").get("water").getAsFloat();// what the meter measured
        }
        // After the fifth part, the server's config for the meter has updateFlag back at 0.
        assertEquals("0", cloudDevice.getAsJsonObject("config").get("updateFlag").getAsString());
        Await.ticking(() -> skin.records.containsKey("u1"));
        final TextView water = screen.findViewById(R.id.test_analysis_graph_water);
        // The expected text uses the app's own formatter on sum / 5, so any rounding matches the
        // screen exactly.
        final String mean = StringUtil.formatValue(sum / 5);
        Await.ticking(() -> water.getText().toString().contains(mean));
    }

    @Test
    public void waterOilTestOnTheLanForWifiMeter() throws Exception {
        System.setProperty("udp.device.type", "31");
        System.setProperty("udp.device.subtype", "2");
        // Port 0 lets the UDP device take a free port; the port it chose is then published as
        // udp.device.port.
        UdpDeviceStandIn device = new UdpDeviceStandIn("127.0.0.1", 0, "accf23003102").start();
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        DeviceModel m = meter("m2", "2", "1");
        // The model's mac address is set to the same id the UDP device was started with.
        ReflectionHelpers.setField(m, "macAddress", "accf23003102");
        bind(m);
        try {
            open(SkinDetectionActivity.class, m);// the meter's home stays under the test screen
            final WaterOilTestActivity screen = open(WaterOilTestActivity.class, m);
            // Waits until the device manager holds online status 0 for m2; checking the eye option
            // then starts a reading.
            Await.ticking(() -> "0".equals(DeviceManager.getInstance().getOnlineStatus("m2")));
            ((RadioButton) screen.findViewById(R.id.wateroil_radiobutton_eye)).setChecked(true);
            // Always stops the device links, closes the socket and clears the three properties, so
            // a failed test leaves no live LAN link or settings behind.
            Await.ticking(() -> skin.records.containsKey("u1"));// measured on the LAN, then uploaded
        } finally {
            DeviceManager.getInstance().stopLinks();
            device.close();
            for (String k : new String[]{"udp.device.port", "udp.device.type", "udp.device.subtype"}) System.clearProperty(k);
        }
    }

    @Test
    public void singlePartWaterOilTest() throws Exception {
        final BTWaterOilTestActivity screen = open(BTWaterOilTestActivity.class, meter("m8", "6", "1"));
        BleDeviceStandIn device = connect(screen, "het-31-6");
        // In tenths, 355 is 35.5 water, the value checked on the saved record.
        device.water = 355;
        device.oil = 222;
        // Choosing the face option starts a single-part reading.
        com.calsalio.cbeauty.Screens.tap(screen.findViewById(R.id.wateroil_radiobutton_face));
        Await.ticking(() -> skin.records.containsKey("u1"));
        JsonObject saved = skin.records.get("u1").get(0);
        assertEquals("6", saved.get("part").getAsString());//面颊的部位码
        assertEquals(35.5f, saved.get("water").getAsFloat(), 0.01f);
        final TextView result = screen.findViewById(R.id.water_oil_test_result);
        Await.ticking(() -> result.getText().toString().contains(screen.getString(R.string.home_skin_data_part_face)));
        // Opens the water and oil history, which loads the record just saved.
        AnalysisDetailActivity history = Robolectric.buildActivity(AnalysisDetailActivity.class,
                new Intent().putExtra("type", AnalysisDetailActivity.TYPE_WATER_OIL)).setup().get();
        final android.view.ViewGroup table = history.findViewById(R.id.skin_analysis_detail_water_oil_list);// 表头、眼部两行、面颊…
        // getTop() > 0 waits for row 3 to be laid out below the rows above it. Row 3 shows 35.5%,
        // and row 4 a verdict word, 缺水 (short of water), instead of a percentage.
        Await.ticking(() -> table.getChildCount() > 3 && table.getChildAt(3).getTop() > 0
                && ((TextView) table.getChildAt(3).findViewById(R.id.water_oil_list_item_water)).getText().toString().equals("35.5%")
                && ((TextView) table.getChildAt(4).findViewById(R.id.water_oil_list_item_water)).getText().toString().equals("缺水"));
    }

    @Test
    public void unsentResultIsSentAtNextStart() throws Exception {
        // Every single-part upload now fails with 500, so the reading cannot be sent.
        cloud.on("v1/app/chairdressing/partMeasure/add", req -> {
            throw new Cloud.Fail(500, "服务器繁忙");
        });
        final BTWaterOilTestActivity screen = open(BTWaterOilTestActivity.class, meter("m8", "6", "1"));
        connect(screen, "het-31-6");
        ((RadioButton) screen.findViewById(R.id.wateroil_radiobutton_face)).setChecked(true);
        final TextView result = screen.findViewById(R.id.water_oil_test_result);
        // The screen reports the failed upload with skin_analyze_result_fail.
        Await.ticking(() -> result.getText().toString().equals(screen.getString(R.string.skin_analyze_result_fail)));
        screen.finish();
        skin.register(cloud);// the cloud answers again
        // A new screen for the same meter sends the result left over from before, with no new
        // reading; 42.0 is that earlier water value.
        open(BTWaterOilTestActivity.class, meter("m8", "6", "1"));
        Await.ticking(() -> skin.records.containsKey("u1"));
        assertEquals("42.0", skin.records.get("u1").get(0).get("water").getAsString());
    }

    @Test
    public void historyByDayWeekAndMonth() throws Exception {
        // measureTime is the current time, so the record falls in today's, this week's and this
        // month's pages.
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        SkinCheckResultModelForUpload result = gson.fromJson("{avgWater:'44',avgOil:'31',avgElasticity:'5',measureTime:'" + now
                + "',measureRec:[{part:'11',water:'44',oil:'31',elasticity:'5'}]}", SkinCheckResultModelForUpload.class);
        // The upload callback is left empty; the test waits on the server's records instead.
        CBeautyDeviceApi.addSkinMeasure(new com.calsalio.common.callback.ICallback<com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel>() {
            public void onSuccess(com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel m, int id) {}
            public void onFailure(int code, String msg, int id) {}
        }, result);
        Await.ticking(() -> skin.records.containsKey("u1"));
        AnalysisDetailActivity screen = Robolectric.buildActivity(AnalysisDetailActivity.class,
                new Intent().putExtra("type", AnalysisDetailActivity.TYPE_SKIN)).setup().get();
        Fragment tab = screen.getSupportFragmentManager().findFragmentByTag("skintest");
        // The history page's own tab holds a ViewPager with day, week and month pages.
        final android.support.v4.view.ViewPager pager = tab.getView().findViewById(R.id.vPager);
        Class<?>[] pages = {SkinTestDayFragment.class, SkinTestWeekFragment.class, SkinTestMonthFragment.class};
        for (int page = 0; page < 3; page++) {
            // Each page is selected and the looper idled so the pager can create it. The page
            // fragment is then found by class, not by position, among the tab's child fragments.
            pager.setCurrentItem(page);
            shadowOf(getMainLooper()).idle();
            Fragment found = null;
            for (Fragment f : tab.getChildFragmentManager().getFragments()) if (pages[page].isInstance(f)) found = f;
            final Fragment shown = found;
            // waterText is read by reflection; every page must show the average water of 44.
            Await.ticking(() -> shown.getView() != null && ReflectionHelpers.<TextView>getField(shown, "waterText").getText().toString().contains("44"));
            final android.view.ViewGroup rows = shown.getView().findViewById(R.id.skin_analysis_detail_skin_list);
            Await.ticking(() -> rows.getChildAt(1).getTop() > 0);// 各部位一行，排在表头下面
        }
    }

    @Test
    public void pickAmongSeveralMeters() throws Exception {
        // Two meters, Wi-Fi m2 and BLE m6, are bound, and their online set is handed to
        // CBeautyDeviceManager.
        DeviceModel wifi = meter("m2", "2", "1"), ble = meter("m6", "6", "1");
        bind(wifi);
        bind(ble);
        CBeautyDeviceManager.getInstance().setDeviceDetailsSet(DeviceManager.getInstance().getOnlineDeviceSet());
        SkinDetectionActivity home = open(SkinDetectionActivity.class, wifi);
        home.findViewById(R.id.skin_detection_water_oil_btn).performClick();
        // The water-oil and history buttons start their screens directly, not a picker.
        assertEquals(WaterOilTestActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.skin_detection_history_btn).performClick();
        assertEquals(AnalysisDetailActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // With two meters known, opening the skin test starts the device picker, which the test
        // then builds from that intent.
        CBeautyDeviceManager.getInstance().openSkinTestPage(home, false);
        Intent pick = shadowOf(home).getNextStartedActivity();
        SelectSkinDeviceActivity picker = Robolectric.buildActivity(SelectSkinDeviceActivity.class, pick).setup().get();
        // The picker's order is not fixed, so the position of m6 is found first.
        int at = picker.deviceList.get(0).getmDeviceDetailsModel().getDeviceId().equals("m6") ? 0 : 1;
        View grid = picker.findViewById(R.id.select_skin_device_grid);
        java.util.List<View> items = new java.util.ArrayList<>();
        // Grid items are collected as any view with a click listener; exactly two means one per
        // meter.
        collectClickable(grid, items);
        assertEquals(2, items.size());
        items.get(at).performClick();
        Intent started = shadowOf(picker).getNextStartedActivity();
        // Choosing the BLE meter opens the Bluetooth full-face screen for device_id m6.
        assertEquals(BTSkinTestActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("m6", started.getStringExtra("device_id"));
    }

    /**
     * Depth first with the parent before its children, so the collected views keep the grid's
     * layout order.
     */
    static void collectClickable(View v, java.util.List<View> out) {
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collectClickable(((android.view.ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void queuedFullFaceResultKeepsItsOwnReadings() throws Exception {
        // Every full-face upload fails, so each finished test stays in the local queue.
        cloud.on("v1/app/chairdressing/skinMeasure/add", req -> {
            throw new Cloud.Fail(500, "服务器繁忙");
        });
        final BTSkinTestActivity screen = open(BTSkinTestActivity.class, meter("m6", "6", "1"));
        BleDeviceStandIn device = connect(screen, "het-31-6");
        final SkinPartSelectView parts = screen.findViewById(R.id.skin_test_part_graph_icon);
        // queue is the Gson type of the cached list; the one-slot array lets the wait lambda hand
        // the parsed list out.
        final Type queue = new TypeToken<List<SkinCheckResultModelForUpload>>() {}.getType();
        final List<SkinCheckResultModelForUpload>[] queued = new List[1];
        for (int round = 1; round <= 2; round++) {
            final int size = round;
            for (int i = 0; i < 5; i++) {
                final int part = i;
                // Round 1 reads 350, 360, ..., 390 and round 2 reads 400, 410, ..., 440, so the
                // two rounds never share a value.
                device.water = 300 + 50 * round + 10 * part;
                tap(parts, part);
                Await.until(() -> parts.getmPartList().get(part).isTestSuccess());
            }
            Await.until(() -> {
                // The queue is cached as a JSON string under BTSkinTestDataUpload; after round n
                // it must hold n results.
                Object cached = MyApplication.getCache("BTSkinTestDataUpload");
                queued[0] = cached == null ? null : gson.<List<SkinCheckResultModelForUpload>>fromJson((String) cached, queue);
                return queued[0] != null && queued[0].size() == size;
            });
            // Reset clears the parts so the next round measures all five again.
            screen.resetButton.performClick();
        }
        // the first round's reading of the first part, not the second round's
        assertEquals(35f, Float.parseFloat(queued[0].get(0).getMeasureRec().get(0).getWater()), 0.01f);
    }
}
