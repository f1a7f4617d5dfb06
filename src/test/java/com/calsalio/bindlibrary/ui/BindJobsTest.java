package com.calsalio.bindlibrary.ui;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.NetworkInfo;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.thread.ScanThread;
import com.calsalio.ble.BleDeviceStandIn;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.qr_code.MipcaActivityCapture;
import com.calsalio.device.biz.scan.ScanManager;
import com.calsalio.zbar.ZBarQrScanManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.bind.DeviceBindManager;
import com.calsalio.device.model.DeviceModel;
import com.handmark.pulltorefresh.library.PullToRefreshGridViewBind;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import apdevice.ApDeviceStandIn;
import cloud.Await;
import cloud.Cloud;
import cloud.DeviceUsers;
import udpdevice.UdpDeviceStandIn;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import static com.calsalio.cbeauty.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bind jobs, run from the device tab's add action through the bind screens against the cloud and device stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BindJobsTest {
    static final String MAC = "accf23bbeeaa";
    Cloud cloud;
    Activity host;
    UdpDeviceStandIn device;
    /**
     * Receives the device the bind flow submits; submit reads it back after the done button is
     * tapped.
     */
    final DeviceUsers.Result<DeviceModel> result = new DeviceUsers.Result<>();

    @Before
    public void setUp() throws Exception {
        System.setProperty("udp.broadcast", "127.0.0.1");
        System.setProperty("udp.app.port", "0");
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        cloud = DeviceUsers.start();
        com.calsalio.ble.BleDeviceStandIn.silenceAll();
        // The home network that the Wi-Fi tests later expect the device to be given.
        joinWifi("家里的WiFi", "aa:bb:cc:dd:ee:01");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        // a LAN scan an earlier test started still runs for a second; while it runs, the app starts no new scan
        final ScanThread lanScan = (ScanThread) field(field(ServiceManager.getInstance(), "scan"), "scanThread65");
        Await.until(() -> lanScan == null || !lanScan.isRunning());
    }

    @After
    public void tearDown() {
        // Null when a test never started a device, as in the BLE and QR tests.
        if (device != null) {
            device.close();
        }
    }

    static void joinWifi(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // What the app then reads as its current Wi-Fi connection.
        shadowOf(wm).setConnectionInfo(info);
    }

    /** A device not yet on the network: it joins the one it hears by smart-config or is given on its hotspot. */
    void startDevice() throws Exception {
        device = new UdpDeviceStandIn("127.0.0.1", 0, MAC).awaitSetup().start();
        // The device's port is only known after start, so the app is told it through this
        // property.
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
    }

    /** Device tab add action, then the type grid and the product list: returns the next bind screen's activity. */
    void chooseProduct(String typeName) throws Exception {
        DeviceBindManager.bindDevice(host, result);
        final BindMainActivity main = next(BindMainActivity.class);
        // Waits for the product types to load before reading the grid.
        Await.until(() -> main.devices != null && !main.devices.isEmpty());
        GridView grid = ((PullToRefreshGridViewBind) main.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
        for (int i = 0; i < main.devices.size(); i++) {
            if (typeName.equals(main.devices.get(i).getDeviceTypeName())) {
                // The grid position is the list index plus 3, and every item whose name matches is
                // clicked.
                grid.performItemClick(null, i + 3, 0);
            }
        }
        final BindDeviceSubTypeActivity sub = next(BindDeviceSubTypeActivity.class);
        final ListView list = (ListView) sub.findViewById(R.id.bind_subtype_list);
        Await.until(() -> list.getAdapter().getCount() > 0);
        // Always picks the first subtype.
        list.performItemClick(null, 0, 0);
    }

    BindWifiActivity enterPassword(String pwd) throws Exception {
        BindWifiActivity wifi = next(BindWifiActivity.class);
        ((EditText) wifi.findViewById(R.id.pswd)).setText(pwd);
        wifi.findViewById(R.id.main_start_bind).performClick();
        return wifi;
    }

    static void found(BindScanActivity scan, int seconds) throws Exception {
        // Needs exactly one device in the list and the discover view on screen at the same time.
        Await.until(() -> scan.deviceList.size() == 1 && scan.findViewById(R.id.discover_view).isShown(), seconds);
    }

    /** Waits for the done screen, then submits the bound device. */
    DeviceModel submit(BindScanActivity scan) throws Exception {
        final Button done = (Button) scan.findViewById(R.id.bottom_btn);
        Await.until(() -> "绑定成功".contentEquals(done.getText()), 20);
        // Tapping done hands the device to result, which get then returns.
        done.performClick();
        return result.get();
    }

    /** Binds the one device found and waits for the done screen, then submits it. */
    DeviceModel bindFound(BindScanActivity scan) throws Exception {
        found(scan, 10);
        scan.findViewById(R.id.bottom_bind).performClick();
        return submit(scan);
    }

    static void networkChanged(String ssid, String bssid) {
        joinWifi(ssid, bssid);
        // Broadcasts a connected Wi-Fi state so the app's receivers react to the new network.
        Intent i = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        NetworkInfo info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        i.putExtra(WifiManager.EXTRA_NETWORK_INFO, info);
        RuntimeEnvironment.getApplication().sendBroadcast(i);
    }

    /** A camera frame (luminance) showing the QR code of text. */
    static byte[] qrFrame(String text, int width, int height) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // The size follows a YUV 4:2:0 preview layout: a luminance plane of width*height bytes,
        // then half as many chroma bytes. For 640x480 that is 460800 bytes, the first 307200
        // luminance; only that plane is filled, with white.
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        for (int y = 0; y < 200; y++) {
            for (int x = 0; x < 200; x++) {
                if (m.get(x, y)) {
                    // Each dark QR module goes black, shifted 200 right and 100 down, so the frame
                    // must be at least 400 wide and 300 high.
                    frame[(y + 100) * width + x + 200] = 0;
                }
            }
        }
        return frame;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, not inherited fields;
        // setAccessible lets private ones be read.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void bindWifiDeviceBySmartConfig() throws Exception {
        startDevice();
        chooseProduct("喷雾仪");
        enterPassword("12345678");
        DeviceModel bound = bindFound(next(BindScanActivity.class));
        // Smart-config delivered the home SSID and the password, joined by a semicolon.
        assertEquals("家里的WiFi;12345678", device.network);
        assertEquals(MAC, bound.getMacAddress());
        assertTrue(device.boundTo.startsWith("127.0.0.1:18900;key"));
        // The bound device is also added to the app's device list.
        assertTrue(DeviceManager.getInstance().getDeviceList().contains(bound));
    }

    @Test
    public void searchWithNoMatchEmptiesTheGrid() throws Exception {
        DeviceBindManager.bindDevice(host, result);
        final BindMainActivity main = next(BindMainActivity.class);
        Await.until(() -> main.devices != null && main.devices.size() > 1);
        // Each search narrows the grid: one match, then none.
        main.searchEdit.setText("喷雾");
        Await.until(() -> main.devices.size() == 1);
        main.searchEdit.setText("没有这种");
        Await.until(() -> main.devices.isEmpty());
    }

    @Test
    public void wifiPasswordRememberedForNextBind() throws Exception {
        chooseProduct("喷雾仪");
        // The Wi-Fi screen is closed after starting a bind; the second pass must show the password
        // entered the first time.
        enterPassword("12345678").finish();
        chooseProduct("喷雾仪");
        BindWifiActivity again = next(BindWifiActivity.class);
        assertEquals("12345678", ((EditText) again.findViewById(R.id.pswd)).getText().toString());
    }

    @Test
    public void wifiPasswordWithChineseIsRefused() throws Exception {
        BindWifiActivity wifi = Robolectric.buildActivity(BindWifiActivity.class).setup().get();
        ((EditText) wifi.findViewById(R.id.pswd)).setText("密码123");
        wifi.findViewById(R.id.main_start_bind).performClick();
        // Runs the posted toast so its text can be read.
        ShadowLooper.idleMainLooper();
        assertEquals("密码不允许中文，请输入密码!", ShadowToast.getTextOfLatestToast());
        // The refusal stops the flow: no next screen is started.
        assertEquals(null, shadowOf(wifi).getNextStartedActivity());
    }

    @Test
    public void bindBleDevice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        new BleDeviceStandIn("AA:BB:CC:DD:EE:41", "het-31-6", true).advertise();
        chooseProduct("测肤仪");
        BindScanActivity scan = next(BindScanActivity.class);
        Await.until(() -> { // the clock runs on until the 10 s scan ends
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return scan.deviceList.size() == 1 && scan.findViewById(R.id.discover_view).isShown();
        }, 20);
        scan.findViewById(R.id.bottom_bind).performClick();
        // The colon-separated advertised address comes back as a lower-case MAC without colons.
        assertEquals("aabbccddee41", submit(scan).getMacAddress());
    }

    @Test
    public void bindByScanningQrCode() throws Exception {
        ScanManager.bindDevice(host, result);
        MipcaActivityCapture capture = next(MipcaActivityCapture.class);
        // Reaches the preview camera through private fields so a frame can be fed to its preview
        // callback.
        Camera camera = (Camera) field(((ZBarQrScanManager) field(capture, "scanManager")).getCameraManager(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The last path segment of the QR text is the MAC the bound device must carry.
        shadowOf(camera).invokePreviewCallback(qrFrame("http://qr.example/2/img/1/31/6/aabbccddee42", size.width, size.height));
        DeviceModel bound = submit(next(BindScanActivity.class));
        assertEquals("aabbccddee42", bound.getMacAddress());
        assertTrue(DeviceManager.getInstance().getDeviceList().contains(bound));
    }

    @Test
    public void bindThatTimesOutIsReportedFailed() throws Exception {
        startDevice();
        chooseProduct("喷雾仪");
        enterPassword("12345678");
        BindScanActivity scan = next(BindScanActivity.class);
        found(scan, 10);
        // Closing the device after it was found makes the bind that follows fail.
        device.close();
        scan.findViewById(R.id.bottom_bind).performClick();
        final Button btn = (Button) scan.findViewById(R.id.bottom_btn);
        Await.until(() -> "重新绑定".contentEquals(btn.getText()), 20);
        assertEquals("绑定失败", ((android.widget.TextView) scan.findViewById(R.id.bind_tips1)).getText().toString());
        android.view.View reason = scan.findViewById(R.id.bind_tips2);
        android.graphics.Rect shown = new android.graphics.Rect();
        // A visible rect as tall as the view means the reason isn't clipped; its bottom at or
        // above the button's top means the button doesn't cover it.
        assertTrue("the reason shows whole above the button", reason.getGlobalVisibleRect(shown) && shown.height() == reason.getHeight() && shown.bottom <= btn.getTop());
    }

    @Test
        public void bindInApMode() throws Exception {
        startDevice();
        device.type = 35;
        ApDeviceStandIn ap = new ApDeviceStandIn(device).start();
        WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("家里的WiFi", "aa:bb:cc:dd:ee:01", "[WPA2-PSK-CCMP]", -40, 2412),
                ShadowScanResult.newInstance("LSConfigure_BBEEAA", "ac:cf:23:bb:ee:aa", "[ESS]", -30, 2437)));
        chooseProduct("净肤仪");
        enterPassword("12345678");
        BindScanActivity scan = next(BindScanActivity.class);
        // the user allows the location permission the screen asks for
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, asked.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // Delivers the grant as the system would after the user allows it.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        found(scan, 10);
        scan.findViewById(R.id.bottom_bind).performClick();
        // the phone joins the device's hotspot and posts the home network to it; back home, it finds the device there
        final Button done = (Button) scan.findViewById(R.id.bottom_btn);
        Await.until(() -> {
            // Advances the main looper's clock a second per poll so the timed steps of the hotspot
            // bind run.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return "绑定成功".contentEquals(done.getText());
        }, 30);
        assertEquals("家里的WiFi;12345678", device.network);
        assertEquals(MAC, submit(scan).getMacAddress());
        ap.stop();
    }
}
