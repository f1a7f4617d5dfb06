/*
 * Runs the whole app under Robolectric as a hands-on session. run() sets the phone up with host(),
 * opens either the launcher activity or a named entry, and then plays the ';'-separated steps one
 * at a time. The class keeps its own activity stack: open() builds screens, drop() destroys
 * finished ones and delivers their results, and follow() runs after every step, turning each
 * activity the app started into a new screen or a system answer before phone() deals with toasts,
 * permissions, services, WebViews, videos and camera frames. windows(), find() and dump() all look
 * only at the top screen and its shown dialogs and popup, so they read the state follow() left
 * behind.
 */
package com.calsalio.cbeauty;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.calsalio.account.ui.AboutActivity;
import com.calsalio.account.ui.AccountSafeActivity;
import com.calsalio.account.ui.LoginActivity;
import com.calsalio.account.ui.PrivacyActivity;
import com.calsalio.ble.BleDeviceStandIn;
import com.calsalio.cbeauty.activity.device.skin.CBeautyDeviceTransitActivity;
import com.calsalio.cbeauty.activity.test.TestActivity;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;
import com.calsalio.device.ui.detail.HetDeviceDetailCallback;
import com.calsalio.device.ui.detail2.DeviceLocationActivity;
import com.calsalio.friend.manager.FriendManager;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import apdevice.ApDeviceStandIn;
import cloud.AccountEndpoints;
import cloud.Cloud;
import cloud.DeviceEndpoints;
import cloud.DeviceUsers;
import cloud.MineEndpoints;
import scene.manager.SceneManager;
import host.PhotoApps;
import host.WifiShadow;
import udpdevice.UdpDeviceStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would (the README's start command): the stand-ins (cloud, UDP device, AP device, skin
 * meter), a joined Wi-Fi network, then the manifest's launcher activity; lets the timers run and plays the host's
 * part as the system does (screens, results, services, permissions asked, page loads, videos, the camera, the gallery, camera and crop apps). Steps
 * from -Dsteps, separated by ';' (see the README). Each screen reached is printed (visible views and texts, the
 * dialog or popup on top) and saved as a PNG in -Dshots (default target/screens). Not named *Test: plain
 * "mvn test" leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchScreen {
    /**
     * The open screens, bottom first, with current() being the last one; open(), openApp() and
     * enter() add to it, and only drop() removes from it.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * The request code each screen was opened with; a code of -1, or no entry at all, means its
     * result is delivered nowhere.
     */
    private final Map<Activity, Integer> requests = new HashMap<>();
    /**
     * Services keyed by class name: each is created on its first start and destroyed when the app
     * stops it.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The last URL reported as loaded for each WebView, so that tick() reports each load only
     * once.
     */
    private final Map<View, String> pages = new HashMap<>();
    /**
     * The last loadDataWithBaseURL call seen for each WebView, compared by identity.
     */
    private final Map<View, Object> datas = new HashMap<>();
    /**
     * For each VideoView, three longs: milliseconds played so far, the time of the last tick, and
     * a hash of the video's source.
     */
    private final Map<View, long[]> videos = new HashMap<>();
    /**
     * The last code seen for each recipient, used to notice when a new one is sent.
     */
    private final Map<String, String> sent = new HashMap<>();
    private Cloud cloud;
    private UdpDeviceStandIn device;
    /**
     * Whether the device had joined before Wi-Fi went off; the value is given back when Wi-Fi
     * comes on again.
     */
    private boolean deviceJoined;
    private int shot, toasts, startId;
    private String codeTo, pcCode;
    /**
     * The bitmap that draw() renders into, reused for as long as the screen size stays the same.
     */
    private Bitmap drawn;
    /**
     * The QR frame set by scan; phone() delivers it to an open camera after every step until the
     * next scan replaces it.
     */
    private byte[] frame;
    /**
     * The screen last printed as the top; follow() compares against it so that an uncovered screen
     * is resumed and printed only once.
     */
    private Activity shown;
    /**
     * The permission request already answered, so that the same request is not granted twice.
     */
    private Object asked;
    /**
     * The top window seen after the last phone(), so that a dialog is printed only when it first
     * appears.
     */
    private View top;

    @Test
    public void launch() throws Exception {
        // The app's exit (back twice on the main screen) ends the process with System.exit: here it ends the run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("应用已退出");
            }
        });
        try {
            run();
        } catch (SecurityException | IllegalStateException e) {
            System.out.println("=== " + e.getMessage() + " ===");
        } finally {
            System.setSecurityManager(null);
        }
    }

    private void run() throws Exception {
        String entry = System.getProperty("entry");
        // An entry run is signed in unless login is set to false; a plain app start ignores the
        // login setting.
        boolean login = entry != null && !"false".equals(System.getProperty("login"));
        cloud = entry != null ? DeviceUsers.start(login) : Cloud.start();
        // The device starts fresh, waiting to be set up, only for a plain app start; entry runs
        // bind it instead.
        host(entry == null);
        String steps = System.getProperty("steps", "wait 6000");
        // net off as the first step takes effect before the first screen opens, so start-up
        // already sees no network.
        if (steps.trim().startsWith("net off")) net(false);
        if (entry != null) {
            enter(entry, login);
        } else {
            openApp();
        }
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            System.out.println("> " + step);
            // A step splits into at most three parts: the command, the first word and the rest.
            // arg holds everything after the command, so click and link accept texts that contain
            // blanks.
            String[] p = step.split(" ", 3);
            String arg = step.substring(p[0].length()).trim();
            if (p[0].equals("wait")) {
                // Each round moves 100 ms of looper time and then sleeps 100 ms of real time so
                // that background threads can answer; wait 6000 runs 60 rounds.
                for (long t = 0; t < Long.parseLong(p[1]); t += 100) {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    for (View w : windows()) draw(w);// each window draws its frame, its dialogs' too
                    Thread.sleep(100);
                    follow();
                }
            } else if (p[0].equals("back")) {
                // Back goes to the top window: the popup first, then a dialog, then the screen.
                key(windows().get(0));
            } else if (p[0].equals("print")) {
                print(current());
            } else if (p[0].equals("scan")) {
                // @login first asks the cloud for a PC login code; phone() delivers the frame
                // while a camera is open.
                frame = qr(arg.equals("@login") ? pcLogin() : arg);
            } else if (p[0].equals("net")) {
                net(p[1].equals("on"));
            } else if (p[0].equals("wifi")) {
                wifi(p[1].equals("on"));
            } else if (p[0].equals("accept")) {
                String[] got = DeviceUsers.accept("u2");
                System.out.println("  u2 的手机: 接受好友申请 " + (got[0] == null ? "无" : got[0]) + ", 接受设备授权 " + (got[1] == null ? "无" : got[1]));
            } else if (p[0].equals("reopen")) {
                enter(entry, login);
            } else if (p[0].equals("launch")) {
                openApp();
            } else if (p[0].equals("device")) {
                device.on = p[1].equals("on");
                System.out.println("  设备: " + (device.on ? "已开机" : "已关机"));
            } else if (p[0].equals("link")) {
                link(arg);
            } else if (p[0].equals("js")) {
                js(p[1], p.length > 2 ? p[2] : "");
            } else if (p[0].equals("touch")) {
                long t = SystemClock.uptimeMillis();
                // A tap at screen coordinates: down and up at the same instant on the top window.
                for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
                    windows().get(0).dispatchTouchEvent(MotionEvent.obtain(t, t, action, Float.parseFloat(p[1]), Float.parseFloat(p[2]), 0));
            } else if (p[0].equals("drag")) {
                // Both views are looked up before dragging; when one is missing, the message names
                // p[1] if from is the one missing, otherwise the whole argument.
                View from = find(p[1]), to = p.length > 2 ? find(p[2]) : null;
                if (from == null || to == null) System.out.println("  未找到: " + (from == null ? p[1] : arg));
                else {
                    int[] a = new int[2], b = new int[2];
                    from.getLocationInWindow(a);
                    to.getLocationInWindow(b);
                    // The move centres the dragged view on the target. For from at x 0 with width
                    // 100 and to at x 300 with width 200, dx = 300 + 50 = 350, so the centre goes
                    // from 50 to 400. The press is held for twice the long-press timeout so that a
                    // drag begins.
                    Screens.drag(from, b[0] - a[0] + (to.getWidth() - from.getWidth()) / 2f, b[1] - a[1] + (to.getHeight() - from.getHeight()) / 2f, ViewConfiguration.getLongPressTimeout() * 2);
                }
            } else {
                // Any other command names a view: type takes it from the second word and keeps the
                // text in the rest, while the other commands use the whole argument.
                View v = find(p[0].equals("type") ? p[1] : arg);
                if (v == null) System.out.println("  未找到: " + (p[0].equals("type") ? p[1] : arg));
                else if (p[0].equals("type")) type((EditText) v, p.length > 2 ? p[2] : "");
                else if (p[0].equals("swipe")) Screens.drag(v, -v.getWidth() / 2f, 0, 0);
                else if (p[0].equals("scroll")) Screens.drag(v, 0, -page(v), 0);
                else Screens.click(Screens.clickable(v));
            }
            // Drains the main looper so the step's effects have run before follow() looks for new
            // screens.
            ShadowLooper.idleMainLooper();
            follow();
        }
    }

    /**
     * The app starts from its icon. Again (the step launch): its screens close as at its exit, and a new start runs the
     * application's onCreate (the app's storage, the JVM's memory and the stand-ins stay).
     */
    private void openApp() throws Exception {
        // Finishing the screens here lets drop() in the next line remove them. On the first start
        // nothing is finished, so onCreate runs again only on a relaunch.
        for (ActivityController<? extends Activity> c : stack) c.get().finish();
        if (drop()) ((android.app.Application) app()).onCreate();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        // The first launcher activity of the app's own package, opened with request code -1 so
        // that no result is delivered.
        open(main.setClassName(app(), found.get(0).activityInfo.name), -1);
    }

    private static Context app() { return RuntimeEnvironment.getApplication(); }

    private Activity current() { return stack.get(stack.size() - 1).get(); }

    /**
     * The phone around the app: storage mounted, a joined Wi-Fi network (settings wifi.ssid, wifi.bssid) with the
     * device's hotspot in reach, Bluetooth LE on with a skin meter advertising (ble.device.mac, ble.device.name) that reads
     * the skin under it (ble.skin: water and oil in percent), the
     * UDP device (udp.device.*, a free port unless udp.device.port is set; fresh: not yet set up, it joins the network
     * by smart-config or its hotspot, else on the network already, as the entries' bound device is; its link to the cloud
     * shows it online while it is switched on and set up) and the AP device's config page.
     */
    private void host(boolean fresh) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers free space for the external storage directory so that code checking for room
        // finds it.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        String mac = System.getProperty("udp.device.mac", "accf235614bc");
        WifiManager wm = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wm.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(System.getProperty("wifi.ssid", "home"));
        shadowOf(info).setBSSID(System.getProperty("wifi.bssid", "aa:bb:cc:dd:ee:01"));
        shadowOf(wm).setConnectionInfo(info);
        // Two scan results: the home network, and the device's hotspot named LSConfigure_ followed
        // by the mac's last six characters in uppercase. accf235614bc gives LSConfigure_5614BC
        // with BSSID ac:cf:23:56:14:bc, because the regex adds a colon after every pair except the
        // last.
        shadowOf(wm).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance(info.getSSID().replace("\"", ""), info.getBSSID(), "[WPA2-PSK-CCMP]", -40, 2412),
                ShadowScanResult.newInstance("LSConfigure_" + mac.substring(6).toUpperCase(), mac.replaceAll("(..)(?!$)", "$1:"), "[ESS]", -30, 2437)));
        // net() uses cloud, which run() sets before calling host().
        net(true);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        PhotoApps.install(app().getPackageManager());
        BleDeviceStandIn meter = new BleDeviceStandIn(System.getProperty("ble.device.mac", "C0:FF:EE:00:31:06"), System.getProperty("ble.device.name", "het-31-6"), true);
        String[] skin = System.getProperty("ble.skin", "42,30").split(",");
        // Percent values are kept as tenths and rounded: 42 becomes 420.
        meter.water = Math.round(Float.parseFloat(skin[0]) * 10);
        meter.oil = Math.round(Float.parseFloat(skin[1]) * 10);
        meter.advertise();
        if (System.getProperty("smartconfig.host") == null) {
            // A loopback address of its own, so that other runs on this machine don't hear its smart-config rounds.
            Random r = new Random();
            System.setProperty("smartconfig.host", "127." + (1 + r.nextInt(254)) + "." + r.nextInt(256) + "." + (1 + r.nextInt(254)));
        }
        // Port 0 picks a free port; the port actually used is written back to udp.device.port once
        // the device has started.
        device = new UdpDeviceStandIn(System.getProperty("udp.device.host", "127.0.0.1"), Integer.getInteger("udp.device.port", 0), mac);
        if (fresh) device.awaitSetup();
        device.start();
        // The cloud asks for the device's online state under its lowercase mac.
        cloud.area(DeviceEndpoints.class).links.put(mac.toLowerCase(), device::online);
        System.setProperty("udp.device.port", String.valueOf(device.getPort()));
        new ApDeviceStandIn(device).start();
    }

    /** The phone's network: off, no active network and the cloud out of reach (it keeps its state); on, both back. */
    private void net(boolean on) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // On gives a connected Wi-Fi network; off leaves no active network at all, and the cloud
        // is made unreachable.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        cloud.reachable(on);
        // The connectivity broadcast lets the app's receivers see the change.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        System.out.println("  网络: " + (on ? "已连接" : "已断开"));
    }

    /**
     * The phone leaves the home Wi-Fi (off: on mobile data, the cloud still in reach, the UDP device out of reach) or
     * joins it again (on); the Wi-Fi state change is broadcast as the system does.
     */
    private void wifi(boolean on) {
        // The joined state is saved when Wi-Fi goes off; while off the device is never joined, and
        // on restores the saved state.
        if (!on) deviceJoined = device.joined;
        device.joined = on && deviceJoined;
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network stays connected either way; only its type changes, between Wi-Fi and mobile.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        WifiShadow.broadcastState(on);
        System.out.println("  Wi-Fi: " + (on ? "已连接" : "已断开，移动数据"));
    }

    /** A PC's login page: asks the cloud for a login QR code (scanLogin/qrcode) and gives its text; print shows what the page shows. */
    private String pcLogin() throws Exception {
        try (InputStreamReader r = new InputStreamReader(new URL(cloud.base() + "v1/account/scanLogin/qrcode").openStream(), "UTF-8")) {
            String code = JsonParser.parseReader(r).getAsJsonObject().get("data").getAsString();
            // Everything after uuid= is kept as pcCode, which print() looks up in the cloud's scan
            // records.
            pcCode = code.substring(code.indexOf("uuid=") + 5);
            return code;
        }
    }

    /**
     * A part that nothing in the app starts (-Dentry=NAME), called from a blank screen as its caller would call it,
     * signed in as the stand-in user u1 (-Dlogin=false: signed out). The device parts get a device of product
     * -Dproduct (default 3601) bound to u1 through the app's bind call, at the UDP device's mac; the scene part gets
     * one device of each product -Dproduct lists (e.g. 1403,1103,503), bound the same way. The step reopen calls it
     * again, from the screen on top.
     */
    private void enter(String entry, boolean login) throws Exception {
        // An entry run starts from a plain blank Activity built here once; reopen starts from
        // whatever screen is on top.
        if (stack.isEmpty()) stack.add(Robolectric.buildActivity(Activity.class).setup());
        Activity host = shown = current();
        if (entry.equals("scene")) {
            String[] products = System.getProperty("product", "").split(",");
            // Stops at the first empty product, so an unset product binds nothing. Device i gets
            // mac AA:00:00:00:00: followed by i in two hex digits, so the third device is
            // AA:00:00:00:00:03 named d3.
            for (int i = 0; i < products.length && !products[i].isEmpty(); i++) {
                DeviceUsers.bind(products[i], String.format("AA:00:00:00:00:%02X", i + 1), "d" + (i + 1));
            }
            SceneManager.startUserSceneActivity(host);
        } else if (entry.equals("friend")) {
            FriendManager.start(host);
        } else if (entry.equals("about")) {
            AboutActivity.start(host);
        } else if (entry.equals("privacy")) {
            PrivacyActivity.start(host);
        } else if (entry.equals("account")) {
            SharePreferencesUtil.putBoolean(host, "clifeAppType", true);
            SharePreferencesUtil.putBoolean(host, "thirdAccount", true);
            if (login) AccountSafeActivity.start(host);
            else LoginActivity.start(host);
        } else if (entry.equals("test")) {
            host.startActivity(new Intent(host, TestActivity.class));
        } else if (entry.equals("detail")) {
            DeviceDetailActivity.setDeviceDetailCallback(new HetDeviceDetailCallback());
            DeviceDetailActivity.startDeviceDetailActivity(host, device().getDeviceId());
        } else if (entry.equals("detail2")) {
            rooms();
            com.calsalio.device.ui.detail2.DeviceDetailActivity.startDeviceDetailActivity(host, device());
        } else if (entry.equals("location")) {
            rooms();
            DeviceLocationActivity.startDeviceLocationActivity(host, device());
        } else if (entry.equals("transit")) {
            CBeautyDeviceManager.getInstance().setDeviceDetailsSet(new HashSet<>(Arrays.asList(device())));
            host.startActivity(new Intent(host, CBeautyDeviceTransitActivity.class));
        } else {
            throw new IllegalStateException("没有这个入口: " + entry);
        }
        // follow() picks up the activity the entry started and opens it as a screen.
        follow();
    }

    /** u1's device: bound through the app's bind call, then the device list fetched as the device tab does. */
    private static DeviceModel device() throws Exception {
        // accf235614bc becomes AC:CF:23:56:14:BC, in uppercase here, whereas the hotspot's BSSID
        // uses lowercase.
        String mac = System.getProperty("udp.device.mac", "accf235614bc").toUpperCase().replaceAll("(..)(?!$)", "$1:");
        String id = DeviceUsers.bind(System.getProperty("product", "3601"), mac, "d1");
        DeviceUsers.Result<List<DeviceModel>> list = new DeviceUsers.Result<>();
        DeviceManager.getInstance().fetchDeviceList(list);
        // Waits for the fetch, so that the map holds the id just bound; get returns null if the
        // list came back without it.
        list.get();
        return DeviceManager.getInstance().getDeviceMap().get(id);
    }

    /** u1's rooms fetched from the server, as the home screen does on sign-in (the room picker reads them). */
    private static void rooms() throws Exception {
        DeviceUsers.Result<List<RoomModel>> rooms = new DeviceUsers.Result<>();
        RoomManager.getInstance().fetchRooms(rooms);
        rooms.get();
    }

    /**
     * Starts a screen as the system does: a copy of the intent, FLAG_ACTIVITY_CLEAR_TOP drops the screens above (and the
     * screen itself unless single top or single task); a single-task screen already open comes back, the screens above dropped.
     */
    private void open(Intent intent, int requestCode) throws Exception {
        // The class is resolved from the intent before copying; the copy gives the screen a
        // parcelled intent, as the system would.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        intent = copy(intent);
        // The launch mode is read from the manifest entry of the target activity.
        boolean singleTask = app().getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        // Searches from the top down only for a single-task screen or a CLEAR_TOP intent, and
        // stops at the first screen of the same class.
        for (int i = stack.size() - 1; i >= 0 && (singleTask || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0); i--) {
            if (stack.get(i).get().getClass() != cls) continue;
            boolean keep = (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || singleTask;
            // With stack A B C D and B opened with CLEAR_TOP: if B is kept, C and D finish and B
            // gets the new intent; otherwise B, C and D finish and a new B is built on top of A.
            for (ActivityController<? extends Activity> c : stack.subList(keep ? i + 1 : i, stack.size())) c.get().finish();
            if (keep) {
                // drop() runs before the resume, so that current() is the reused screen when it is
                // printed.
                drop();
                stack.get(i).newIntent(intent).resume();
                print(shown = current());
                return;
            }
            break;
        }
        drop();
        // The old top screen pauses before the new one is built.
        if (!stack.isEmpty()) stack.get(stack.size() - 1).pause();
        stack.add(Robolectric.buildActivity(cls, intent).setup());
        // The request code is keyed by the new Activity and read when that activity finishes.
        requests.put(current(), requestCode);
        shown = current();
        print(current());
    }

    /** Extras reach the other side as a copy, as through the system. */
    private static Intent copy(Intent intent) {
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            // The parcel must be rewound to 0 before it is read back; otherwise createFromParcel
            // would start reading at the end.
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            // The extras can then unparcel the app's own classes when they are read.
            copy.setExtrasClassLoader(LaunchScreen.class.getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
    }

    /** Drops finished screens, hands each one's result to the screen under it; returns whether any went. */
    private boolean drop() {
        boolean dropped = false;
        // Walks from the top down, so removing an index does not shift the indexes still to be
        // visited.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity a = stack.get(i).get();
            if (!a.isFinishing()) continue;
            stack.remove(i).pause().stop().destroy();
            Integer request = requests.remove(a);
            // After the removal, index i - 1 is the screen just below. A result is delivered only
            // for a request code of 0 or more, so -1 and the bottom screen get nothing.
            if (i > 0 && request != null && request >= 0) {
                ShadowActivity s = shadowOf(a);
                // The result intent is copied, just as extras are copied when they cross the
                // system.
                shadowOf(stack.get(i - 1).get()).callOnActivityResult(request, s.getResultCode(), copy(s.getResultIntent()));
            }
            dropped = true;
        }
        return dropped;
    }

    /** Plays the host's part after each step: screens the app started or finished, then the rest of the phone. */
    private void follow() throws Exception {
        ShadowActivity.IntentForResult next;
        // Loops while the top screen has started something. Each start is taken off both the
        // activity's queue and the application's queue, so neither of them replays it.
        while (!stack.isEmpty() && (next = shadowOf(current()).getNextStartedActivityForResult()) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Intent in = next.intent;
            // Implicit intents are resolved, and only those that resolve into this app are made
            // explicit, naming the alias's target when there is one.
            ResolveInfo r = in.getComponent() == null ? app().getPackageManager().resolveActivity(in, 0) : null;
            if (r != null && app().getPackageName().equals(r.activityInfo.packageName)) in.setClassName(app(), r.activityInfo.targetActivity != null ? r.activityInfo.targetActivity : r.activityInfo.name);
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(in.getAction())) {
                // The system's prompt to turn Bluetooth on: the user allows (it is on already).
                System.out.println("  打开蓝牙: 允许");
                shadowOf(current()).callOnActivityResult(next.requestCode, Activity.RESULT_OK, null);
            } else if (PhotoApps.answers(in)) {
                // The phone's gallery, camera or crop app answers with its picture.
                Intent result = PhotoApps.answer(in);
                System.out.println("  " + in.getAction() + ": " + (result == null ? "取消" : "完成"));
                shadowOf(current()).callOnActivityResult(next.requestCode, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, copy(result));
            } else if (in.getComponent() == null) {
                // Intents meant for other apps are only printed.
                System.out.println("  外部: " + in);
            } else {
                // open() pushes the new screen, so the next round of the loop asks that screen
                // what it started.
                open(in, next.requestCode);
            }
        }
        drop();
        // With no screen left the app has closed, and launch() ends the run.
        if (stack.isEmpty()) throw new IllegalStateException("应用已退出");
        // A screen uncovered by drop() is resumed and printed once.
        if (current() != shown) {
            shown = current();
            stack.get(stack.size() - 1).resume();
            print(current());
        }
        phone();
    }

    /** Toasts, the codes the cloud sends (the SMS or e-mail reaches the user), the permission asked (allowed), services started or stopped, page loads, videos, camera frames. */
    private void phone() throws Exception {
        for (Map.Entry<String, String> c : cloud.area(AccountEndpoints.class).codes.entrySet()) {
            // put returns the previous code for that key, so a different value means a new code
            // was sent to that recipient.
            if (!c.getValue().equals(sent.put(c.getKey(), c.getValue()))) codeTo = c.getKey();
        }
        // Only the latest toast is printed, even when several have appeared since the last step.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("  提示: " + ShadowToast.getTextOfLatestToast());
        }
        ShadowActivity.PermissionsRequest ask = shadowOf(current()).getLastRequestedPermission();
        if (ask != null && ask != asked) {
            asked = ask;
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ask.requestedPermissions);
            // A new int array is all zeros, which is PERMISSION_GRANTED, so every permission asked
            // for is reported as granted.
            int[] granted = new int[ask.requestedPermissions.length];
            System.out.println("  允许权限: " + Arrays.toString(ask.requestedPermissions));
            current().onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, granted);
        }
        Intent s;
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = s.getComponent().getClassName();
            ServiceController<? extends Service> c = services.get(name);
            // Each service is created once per class; every start then gets a fresh copy of the
            // intent and a rising start id.
            if (c == null) services.put(name, c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), copy(s)).create());
            System.out.println("  服务: " + name);
            c.withIntent(copy(s)).startCommand(0, ++startId);
        }
        while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            // A stop for a service that never started is ignored.
            ServiceController<? extends Service> c = services.remove(s.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        for (View w : windows()) tick(w);
        // Looks for a camera in the top screen's fields, three levels deep, but only once a scan
        // step has set a frame.
        Camera camera = frame != null ? camera(current(), 3) : null;
        if (camera != null && !shadowOf(camera).isReleased()) {
            shadowOf(camera).invokePreviewCallback(frame);
            camera.setOneShotPreviewCallback(null);// the frame went to a one-shot callback
        }
        View now = windows().get(0);
        // A new top window that is not the screen itself is a dialog or popup that has just
        // appeared.
        if (now != top && now != current().getWindow().getDecorView()) {
            System.out.println("--- 对话框 ---");
            dump(now, "  ");
        }
        top = now;
    }

    /** A page loaded into a WebView reports its start and end; a playing video ends after its length (-Dvideo.ms). */
    private void tick(View v) throws Exception {
        if (v instanceof WebView) {
            ShadowWebView s = shadowOf((WebView) v);
            ShadowWebView.LoadDataWithBaseURL data = s.getLastLoadDataWithBaseURL();
            String url = s.getLastLoadedUrl();
            // A new loadDataWithBaseURL call counts as a load of its base URL, or of about:blank
            // when it has none.
            if (data != null && data != datas.get(v)) {
                datas.put(v, data);
                url = data.baseUrl == null ? "about:blank" : data.baseUrl;
            } else if (url == null || url.startsWith("javascript:") || url.equals(pages.get(v))) {
                url = null;
            }
            if (url != null) {
                pages.put(v, url);
                // The clients are told that the page started, then reached 100, then finished, in
                // that order.
                if (s.getWebViewClient() != null) s.getWebViewClient().onPageStarted((WebView) v, url, null);
                if (s.getWebChromeClient() != null) s.getWebChromeClient().onProgressChanged((WebView) v, 100);
                if (s.getWebViewClient() != null) s.getWebViewClient().onPageFinished((WebView) v, url);
            }
        } else if (v instanceof VideoView) {
            ShadowVideoView s = shadowOf((VideoView) v);
            int length = Integer.getInteger("video.ms", 5000);
            // String.valueOf joins the path and the URI, either of which may be null, into one
            // hash that identifies the source; a different hash starts the count over.
            long now = SystemClock.uptimeMillis(), path = String.valueOf(s.getVideoPath() + s.getVideoURIString()).hashCode();
            long[] t = videos.get(v);
            if (t == null || t[2] != path) videos.put(v, t = new long[]{0, now, path});
            s.setDuration(length);
            // Only time spent playing counts: ticks at 1000 ms and 1300 ms while playing add 300
            // ms.
            if (((VideoView) v).isPlaying()) t[0] += now - t[1];
            t[1] = now;
            if (t[0] >= length && s.getOnCompletionListener() != null) {
                // MIN_VALUE keeps the count from reaching the length again, so completion fires
                // once per source.
                t[0] = Long.MIN_VALUE;
                s.getOnCompletionListener().onCompletion(null);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tick(((ViewGroup) v).getChildAt(i));
        }
    }

    /** The camera a screen holds (through its fields, a few levels down). */
    private static Camera camera(Object o, int depth) throws IllegalAccessException {
        if (o instanceof Camera) return (Camera) o;
        // JDK and platform objects and arrays are not searched, and neither is anything past the
        // depth limit.
        if (o == null || depth == 0 || o.getClass().isArray() || o.getClass().getName().matches("(java|android)\\..*")) return null;
        // Superclass fields are searched too, up to the first java or android class; the search
        // returns the first camera it finds.
        for (Class<?> c = o.getClass(); c != null && !c.getName().matches("(java|android)\\..*"); c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Primitive fields can't hold a camera, and static fields are skipped.
                if (f.getType().isPrimitive() || Modifier.isStatic(f.getModifiers())) continue;
                f.setAccessible(true);
                Camera found = camera(f.get(o), depth - 1);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A camera frame (NV21, the camera's preview size) showing a QR code that holds text. */
    private byte[] qr(String text) throws Exception {
        Camera camera = camera(current(), 3);
        Camera.Size size = camera == null ? null : camera.getParameters().getPreviewSize();
        // Without a camera the frame is 640×480, and the code is 360 pixels square, three quarters
        // of the shorter side.
        int w = size == null ? 640 : size.width, h = size == null ? 480 : size.height, side = Math.min(w, h) * 3 / 4;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes; 640×480 gives 460800
        // bytes.
        byte[] nv21 = new byte[w * h * 3 / 2];
        // Everything starts at 0xff; dark modules then set only their luminance byte to 0.
        Arrays.fill(nv21, (byte) 0xff);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // The code is centred with offsets of (h - side) / 2 rows and (w - side) / 2
                // columns, which is 60 and 140 for 640×480.
                if (code.get(x, y)) nv21[(y + (h - side) / 2) * w + x + (w - side) / 2] = 0;
            }
        }
        return nv21;
    }

    /** The page's script calls the bridge the screen added to its WebView: METHOD with ARGS split by blanks (the last takes the rest). */
    private void js(String method, String args) throws Exception {
        for (WebView wv : webViews(current().getWindow().getDecorView(), new ArrayList<WebView>())) {
            // The WebView shadow's private map of added interfaces, read by reflection.
            Map<String, Object> bridges = ReflectionHelpers.getField(shadowOf(wv), "javascriptInterfaces");
            for (final Object bridge : bridges.values()) {
                for (final Method m : bridge.getClass().getMethods()) {
                    if (!m.getName().equals(method)) continue;
                    // Splitting with the parameter count as the limit keeps blanks inside the last
                    // argument: for three parameters, "a b c d" gives a, b and "c d".
                    final Object[] a = m.getParameterTypes().length == 0 ? new Object[0] : args.split(" ", m.getParameterTypes().length);
                    // The script calls in on the WebView's own thread, not the main one.
                    Thread script = new Thread(() -> {
                        try {
                            m.invoke(bridge, a);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    script.start();
                    // Joins in 50 ms slices and drains the main looper between them, so a bridge
                    // that posts to the main thread and waits for the answer does not hang.
                    while (script.isAlive()) {
                        script.join(50);
                        ShadowLooper.idleMainLooper();
                    }
                    // Only the first matching method of the first bridge that has one is called.
                    return;
                }
            }
        }
        System.out.println("  未找到: " + method);
    }

    /**
     * A tap on a link of the shown page, as the WebView takes it: asks its client, or with no client hands the URL to
     * the app that handles it (a browsable view intent); loads it when neither takes it.
     */
    private void link(String url) {
        for (WebView wv : webViews(current().getWindow().getDecorView(), new ArrayList<WebView>())) {
            WebViewClient client = shadowOf(wv).getWebViewClient();
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
            // A client decides when there is one; without a client, the link is taken if some
            // activity resolves the browsable view intent.
            boolean taken = client != null ? client.shouldOverrideUrlLoading(wv, url) : app().getPackageManager().resolveActivity(view, 0) != null;
            if (client == null && taken) wv.getContext().startActivity(view);
            if (!taken) wv.loadUrl(url);
            // Only the first WebView found is used.
            return;
        }
        System.out.println("  未找到: WebView");
    }

    private static List<WebView> webViews(View v, List<WebView> found) {
        if (v instanceof WebView) found.add((WebView) v);
        // Depth-first, so a parent is listed before its children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), found);
        return found;
    }

    private void type(EditText field, String text) {
        if (text.equals("@code")) {
            // @code types the latest code sent; when none was sent, the text stays null and a
            // message is printed.
            text = codeTo == null ? null : cloud.area(AccountEndpoints.class).codes.get(codeTo);
            if (text == null) System.out.println("  没有发给 " + codeTo + " 的验证码");
        }
        field.setText(text);
    }

    /** Key presses and touches go to the window on top: the popup, the dialog, else the screen. */
    private static void key(View window) {
        // Down and then up, a full press, dispatched to the window's root view.
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** A page: the height of the nearest list or scroller around v (v's own height if none). */
    private static int page(View v) {
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            // Walks up through the parents; an adapter view, or any view that can scroll either
            // way, counts as the page.
            if (p instanceof AdapterView || p.canScrollVertically(1) || p.canScrollVertically(-1)) return p.getHeight();
        }
        return v.getHeight();
    }

    /** The windows of the screen on top, the top one first: the popup shown, its dialogs (not those of a screen gone), the screen itself. */
    private List<View> windows() {
        List<View> list = new ArrayList<>();
        // Only the latest popup is checked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) list.add(popup.getContentView().getRootView());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first; a decor view already listed is skipped, as are dialogs owned by
        // another screen and dialogs built on a destroyed screen.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && !list.contains(d.getWindow().getDecorView()) && (d.getOwnerActivity() == null || d.getOwnerActivity() == current()) && !gone(d.getContext())) list.add(d.getWindow().getDecorView());
        }
        // The screen itself is always last, so get(0) is the top window.
        list.add(current().getWindow().getDecorView());
        return list;
    }

    /** Whether the context is a screen already destroyed: its dialogs went with its window, as on a phone. */
    private static boolean gone(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        // Context wrappers are unwrapped until an Activity or a plain context is reached; only an
        // Activity can count as gone.
        return c instanceof Activity && ((Activity) c).isDestroyed();
    }

    private void print(Activity a) throws Exception {
        // Drains the looper first so that the printed texts are current.
        ShadowLooper.idleMainLooper();
        System.out.println("=== 屏幕: " + a.getClass().getSimpleName() + " ===");
        String pc = pcCode == null ? null : cloud.area(MineEndpoints.class).scans.get(pcCode);
        // An empty value means the page is still waiting for confirmation; any other value is what
        // the page was signed in with.
        if (pc != null) System.out.println("  电脑登录页: " + (pc.isEmpty() ? "等待扫码确认" : "已登录 (" + pc + ")"));
        View root = a.getWindow().getDecorView();
        for (View w : windows()) {
            if (w != root) System.out.println("--- 对话框 ---");
            dump(w, "  ");
        }
        File dir = new File(System.getProperty("shots", "target/screens"));
        dir.mkdirs();
        // The screen is drawn alone first, and its windows are then composited over it.
        Bitmap bmp = draw(root);
        List<View> over = windows();
        for (int i = over.size() - 1; i >= 0; i--) {
            // The dialogs and the popup over the screen, the lowest first, each where its window is.
            View w = over.get(i);
            if (w == root || !(w.getLayoutParams() instanceof WindowManager.LayoutParams)) continue;
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) w.getLayoutParams();
            Rect at = new Rect();
            // Gravity.apply places the window inside the screen's bounds, using its x and y
            // offsets.
            Gravity.apply(lp.gravity, w.getWidth(), w.getHeight(), new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), lp.x, lp.y, at);
            Canvas c = new Canvas(bmp);
            // dimAmount becomes the alpha of black: 0.6 gives 153 << 24.
            if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) c.drawColor((int) (lp.dimAmount * 255) << 24);
            c.translate(at.left, at.top);
            w.draw(c);
        }
        // Files are numbered in the order screens were reached, such as 01-SplashActivity.png.
        File out = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
        try (FileOutputStream f = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        System.out.println("  截图: " + out.getPath());
    }

    /** Draws the screen as a frame does (a pager's smooth scroll and other animations advance when drawn), into one reused bitmap. */
    private Bitmap draw(View root) {
        // At least 1 pixel each way, because a bitmap cannot have a zero size.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        // A new bitmap is made only when the size changes; it is cleared to transparent on every
        // draw.
        if (drawn == null || drawn.getWidth() != w || drawn.getHeight() != h) drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        drawn.eraseColor(0);
        Object frame = ReflectionHelpers.getField(root, "mAttachInfo");
        if (frame != null) ReflectionHelpers.setField(frame, "mDrawingTime", SystemClock.uptimeMillis());// the frame's time, as a frame sets it, so animations draw where they are now
        root.draw(new Canvas(drawn));
        return drawn;
    }

    /** Visible views with an id or a text; controls with neither by their image (@NAME); a WebView's page; a switch's state. */
    private void dump(View v, String indent) {
        // Skips hidden views and views with no visible area, but keeps a WebView that is shown
        // even when it has no visible rect.
        if (v.getVisibility() != View.VISIBLE || !v.getGlobalVisibleRect(new Rect()) && !(v instanceof WebView && v.isShown())) return;
        String id = v.getId() != View.NO_ID ? name(v) : "";
        String text = v instanceof TextView ? ((TextView) v).getText().toString().trim() : "";
        // A clickable view or an image with neither an id nor a text is named by its drawable's
        // resource, as @NAME.
        if (id.isEmpty() && text.isEmpty() && (v.isClickable() || v instanceof ImageView) && !image(v).isEmpty()) id = " @" + image(v);
        if (v instanceof CompoundButton) id += ((CompoundButton) v).isChecked() ? " [开]" : " [关]";
        // A WebView shows its last reported page and, when the latest load was a script call, that
        // call too.
        if (v instanceof WebView) id += (pages.containsKey(v) ? " " + pages.get(v) : "") + (String.valueOf(shadowOf((WebView) v).getLastLoadedUrl()).startsWith("javascript:") ? " " + shadowOf((WebView) v).getLastLoadedUrl() : "");
        if (!id.isEmpty() || !text.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id + (text.isEmpty() ? "" : " \"" + text + "\""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
        }
    }

    private static String name(View v) {
        // An id whose top byte is 0, such as 0x00000001, belongs to no package, so no name is
        // looked up for it.
        if (v.getId() >>> 24 == 0) return ""; // an id made by View.generateViewId names no resource
        try {
            return " #" + v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return "";
        }
    }

    /** The resource name of a control's image (its picture, a switch's button, else its background), or "". */
    private static String image(View v) {
        Drawable d = v instanceof ImageView ? ((ImageView) v).getDrawable() : v instanceof CompoundButton ? ((CompoundButton) v).getButtonDrawable() : null;
        if (d == null) d = v.getBackground();
        // 0 when the drawable was not made from a resource, which yields an empty name.
        int res = d == null ? 0 : shadowOf(d).getCreatedFromResId();
        try {
            return res > 0 ? v.getResources().getResourceEntryName(res) : "";
        } catch (Exception e) {
            return "";
        }
    }

    /** A visible view in the windows on top (top first), on screen first: by id name, else by its image (@NAME) or its text. */
    private View find(String key) {
        for (View w : windows()) {
            // A key that names an id matches by id first; otherwise @NAME matches an unnamed view
            // by its image, and any other key matches by text.
            int id = w.getResources().getIdentifier(key, "id", app().getPackageName());
            View v = id != 0 ? Screens.find(w, f -> f.getId() == id) : null;
            if (v != null) return v;
            v = key.startsWith("@") ? Screens.find(w, f -> f.getId() == View.NO_ID && key.substring(1).equals(image(f))) : Screens.find(w, key);
            // Matches by text or image return the clickable view that Screens gives, while an id
            // match returns the view itself.
            if (v != null) return Screens.clickable(v);
        }
        return null;
    }
}
