/*
 * Runs the access-point setup flow for a device. It scans nearby Wi-Fi networks and reports every
 * SSID containing the prefix as a DeviceModel. It then joins the chosen device network and, once
 * the receiver sees that network connected, waits three seconds and POSTs the main network's SSID,
 * passphrase and security type to the device. After the POST, whatever its outcome, it switches
 * back to the main network held by WifiConnection. Each join runs EnableWifi on a background
 * thread, with separate retry counters, and startSetup must run first because it creates the
 * shared EnableWifi.
 */
package com.calsalio.common.bind.logic.ap.tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.Utils;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * AP模式通讯逻辑实现类
 */
public class ApTool {
    /**
     * Shared singleton that holds scan results, device SSIDs, the main network's SSID and
     * password, and the security string; every step reads or writes it.
     */
    WifiConnection wifiConnection;
    /**
     * Set by connectDevice and cleared by the receiver once that network reports CONNECTED, so
     * only one configuration POST is scheduled per selection.
     */
    private String selectedSsid;
    /**
     * Static, so a later startSetup on any instance replaces it; scanDevices and connectDevice
     * dereference it and need startSetup to have run first.
     */
    private static EnableWifi enableWifi;
    /**
     * Matching uses contains, so the prefix may appear anywhere in the SSID, not just at the
     * start.
     */
    private String ssidPrefix = "LSConfigure_";
    /**
     * Registered by startSetup and unregistered by stopListening; every broadcast it gets triggers
     * a rescan.
     */
    private WifiReceiver wifiReceiver = new WifiReceiver();
    Context context;
    ApCallBack callBack;
    public interface OnNetworkChangeListener {
        void onPrepare();
        void onConnectSuccess(String ssid);
        void onConnectFailed(String ssid);
    }

     /**
      * Only keeps the context, which is later used to register the receiver, get the WifiManager
      * and read the current SSID; no Wi-Fi work starts here.
      */
     public ApTool(Context context ) {
        this.wifiConnection = WifiConnection.getInstance();
        this.context=context;


    }

    //设置AP ssid 名字前缀
    public void setSsidPrefix(String name) {
        this.ssidPrefix = name;
    }


    /**
     * retryCount limits connectDevice retries and backRetryCount limits reconnectMainSsid retries;
     * each is reset on success, once its limit is passed, and by stopListening.
     */
    int retryCount = 0;
    int backRetryCount = 0;


    /**
     * onFinish follows a 200 response or any exception while posting; onError follows a non-200
     * response or retries that have run out.
     */
    public interface ApCallBack<T> {
        void onDeviceFound(T tDeviceModel);

        void onMessage(MessgeModel messgeModel);

        void onFinish();
        void onError(String msg);
    }


    public void setCallBack(ApCallBack callBack) {
        this.callBack = callBack;
    }


    /**
     * Uses an empty password and leaves selectedSsid unchanged, and selectedSsid is what the
     * receiver checks before it posts.
     */
    public void connectToSsid(String ssid) {
        wifiConnection.setDeviceSsid(ssid);
        wifiConnection.configure(wifiConnection.getWifiManager(context), ssid, "");
    }


    /**
     * The order matters: enableWifi must exist before scanDevices uses it, and the receiver is
     * registered before the scan so the broadcasts that follow trigger fresh scans.
     */
    public void startSetup() {
        wifiConnection.clearScanResults();
        enableWifi = new EnableWifi(context);
        registerWifiReceiver(context);
        scanDevices();
        wifiConnection.configure(wifiConnection.getWifiManager(context), "", "");

    }

    /**
     * Any of these actions causes a rescan, but only the wifi STATE_CHANGE action with a CONNECTED
     * NetworkInfo can lead to a POST.
     */
    private void registerWifiReceiver(Context context) {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.STATE_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.SCAN_RESULTS");
        context.registerReceiver(wifiReceiver, filter);
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, so
     * this only works after startSetup.
     */
    private void unregisterWifiReceiver(Context context) {
        if (wifiReceiver != null && context != null) {
            context.unregisterReceiver(wifiReceiver);
        }
    }


    public void stopListening() {
        unregisterWifiReceiver(context);
        this.retryCount = 0;
        this.backRetryCount = 0;
    }


    /**
     * 扫描设备
     */
    public void scanDevices() {

        // Both lists are cleared first so that each call rebuilds them from the latest system
        // results.
        wifiConnection.clearDeviceSsids();
        wifiConnection.clearScanResults();
        // startScan only requests a scan, and getScanResults returns the last finished one; the
        // SCAN_RESULTS broadcast later calls this method again with fresher data.
        enableWifi.getWifiManager().startScan();
        List<ScanResult> wifiScanList = enableWifi.getWifiManager().getScanResults();
        if (wifiScanList != null) {
            // Walks the list backwards and stores every nonempty SSID with its capabilities, which
            // connectWifi later reads to choose the security for a join.
            for (int i = wifiScanList.size() - 1; i >= 0; i--) {
                ScanResult scanResult = wifiScanList.get(i);

                if (scanResult == null
                        || TextUtils.isEmpty(scanResult.SSID)) {
                    continue;
                }
                wifiConnection.addScanResult(scanResult.SSID,
                        scanResult.capabilities);
                // The receiver rescans on every broadcast, so onDeviceFound can be called for the
                // same SSID many times.
                if (scanResult.SSID.contains(ssidPrefix)) {
                    wifiConnection.addDeviceSsid(scanResult.SSID);
                    if (callBack != null) {
                        DeviceModel device = new DeviceModel();
                        device.setDeviceSsisName(scanResult.SSID);
                        device.setDeviceMac(scanResult.BSSID);

                        callBack.onDeviceFound(device);
                    }

                }
            }
        }


    }

    /**
     * 连接设备
     */
    public void connectDevice(final String ssid) {
        // The receiver compares this value, ignoring case, with the connected SSID to decide when
        // to post.
        selectedSsid = ssid;
        enableWifi.getWifiManager().disconnect();
        // onPrepare sleeps for a second, so the join runs on a thread named bind instead of the
        // caller's thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                connectWifi(ssid, "", new OnNetworkChangeListener() {
                    @Override
                    public void onPrepare() {
                        reportMessage(MessageEventManager.getMessge(1048595));


                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onConnectSuccess(String connectedSsid) {
                        reportMessage(MessageEventManager.getMessge(1048596));
                        System.out.println(ssid + " is connected");
                        // A success only resets the counter; the configuration POST is started by
                        // the receiver, not here.
                        retryCount = 0;

                    }

                    @Override
                    public void onConnectFailed(String reason) {
                        reportMessage(MessageEventManager.getMessge(1048597));
                        // Because the check comes before the increment, counts 0 through 5 each
                        // retry and the next failure reports onError, so there are at most seven
                        // attempts in total.
                        if (retryCount <= 5) {
                            retryCount++;
                            connectDevice(ssid);
                        } else {
                            retryCount = 0;
                            if (callBack != null) {
                                callBack.onError("onConnectFailed:" + reason);
                            }


                        }

                    }
                });
            }
        }, "bind").start();

    }

    public void reportMessage(MessgeModel msg) {
        if (callBack != null) {
            callBack.onMessage(msg);
        }
    }

    /**
     * Each broadcast rescans first; only the connected-state case goes on to decide whether to
     * post.
     */
    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            scanDevices();

            // Only network state broadcasts carry this extra, and the action test below
            // short-circuits before netInfo is used on other broadcasts.
            NetworkInfo netInfo = intent
                    .getParcelableExtra("networkInfo");

            String action = intent.getAction();
            if (action.equals("android.net.wifi.STATE_CHANGE")
                    && netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                String currentSsid = Utils.getSSid(ApTool.this.context);

                System.out.println("sssss.wifi connected...current: "+currentSsid+" || select:"+selectedSsid);

                // selectedSsid is cleared before scheduling, so repeated CONNECTED broadcasts for
                // the same network schedule only one POST.
                if (!TextUtils.isEmpty(selectedSsid) && !TextUtils.isEmpty(currentSsid) && selectedSsid.equalsIgnoreCase(currentSsid) ) {
                    selectedSsid = null;
                    // This Handler uses the looper of the thread running onReceive, and the POST
                    // starts 3000 ms after the match.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            postConfiguration();
                        }
                    }, 3000);


                }

            }
        }

    }


    /**
     * 重新连接主网ssid
     */
    final void reconnectMainSsid() {
        // Rejoins the main network with its stored password on a thread named backMainSSID; it
        // follows the same rule as connectDevice, with up to six retries before onError.
        new Thread(new Runnable() {

            @Override
            public void run() {
                connectWifi(wifiConnection.getMainSsid(), wifiConnection.getMainPassword(),
                        new OnNetworkChangeListener() {
                            @Override
                            public void onPrepare() {
                                reportMessage(MessageEventManager.getMessge(1048595, wifiConnection.getMainSsid()));

                                System.err.println("onInit ready to switch main ssid: "
                                        + wifiConnection.getMainSsid());

                            }

                            @Override
                            public void onConnectSuccess(String ssid) {
                                reportMessage(MessageEventManager.getMessge(1048612, ssid));
                                System.err
                                        .println("backMainSSID onConnectSucess "
                                                + ssid);
                                backRetryCount = 0;
                            }

                            @Override
                            public void onConnectFailed(String ssid) {
                                reportMessage(MessageEventManager.getMessge(1048612, ssid));
                                System.err.println("onConnectFailed: " + ssid);
                                if (backRetryCount <= 5) {
                                    backRetryCount++;
                                    reconnectMainSsid();
                                } else {
                                    backRetryCount = 0;
                                    if (callBack != null) {
                                        callBack.onError("onConnectFailed:" + ssid);
                                    }

                                }

                            }
                        });
            }
        }, "backMainSSID").start();

    }

    /**
     * onPrepare runs first on the caller's thread; the result reaches the listener only through
     * the delayed post below.
     */
    final void connectWifi(final String ssid, final String password,
                           final OnNetworkChangeListener listener) {
        if (listener != null) {
            listener.onPrepare();
        }

        enableWifi.getWifiManager().disconnect();
        // From here enableWifi means this new local instance, built for the trimmed SSID with the
        // capabilities from the last scan; the shared static one was used only for the disconnect
        // above.
        EnableWifi enableWifi = new EnableWifi(context, ssid.trim(),
                password.trim(), wifiConnection.getCapabilities(ssid.trim()), true);
        // This setter is static, so the value applies to every EnableWifi instance, not just this
        // one.
        EnableWifi.setConnectionTimeout(3);
        enableWifi.setConfig(ssid.trim(), password.trim(),
                wifiConnection.getCapabilities(ssid.trim()), true);
        enableWifi
                .setOnWiFiConnectionListener(new EnableWifi.OnWiFiConnectionListener() {
                    @Override
                    public void onStatus(String s) {
                        reportMessage(MessageEventManager.getMessge(1048612, s));
                    }

                    @Override
                    public void onResult(final boolean success, final String message) {
                        // Posting to the main looper means the listener, and any retry it starts,
                        // runs on the main thread 5000 ms after onResult, whatever thread
                        // delivered it.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (success) {
                                            if (listener != null) {
                                                listener.onConnectSuccess(message);
                                            }

                                        } else {
                                            if (listener != null) {
                                                listener.onConnectFailed("Failure : Connection to " + ssid
                                                        + "Reason : " + message);
                                            }

                                        }
                                    }
                                }, 5000);
                    }
                });
        enableWifi.execute();
    }


    /**
     * The security type is worked out and stored on WifiConnection before the worker thread
     * starts, so the POST reads it through getSecurity.
     */
    final void postConfiguration() {
        String security = wifiConnection.getCapabilities(wifiConnection.getMainSsid());
        security = wifiConnection.toSecurityType(security);
        System.out.println("============doPost  "+security+"  "+Utils.getSSid(context));
        this.wifiConnection.setSecurity(security);
        final String deviceName = "HET-" + Math.round(Math.random() * 100000);
        Thread sendPostRunnable = new Thread(new Runnable() {

            @Override
            public void run() {
                String currentSsid = Utils.getSSid(ApTool.this.context);
                System.out.println("Please wait,Posting To Data");

                try {
                    URL url;
                    Logc.e("当前连接路由器ssid ：" + currentSsid);

                    url = new URL("http://192.168.43.1:80/goform/HandleSACConfiguration");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(60 * 1000);
                    connection.setReadTimeout(60 * 1000);


                    // LinkedHashMap keeps insertion order, so the fields go out as data, SSID,
                    // Passphrase, Security, Devicename.
                    Map<String, String> parameters = new LinkedHashMap<String, String>();
                    parameters.put("data", "");
                    parameters.put("SSID", wifiConnection.getMainSsid());
                    parameters.put("Passphrase",
                            wifiConnection.getMainPassword());
                    parameters.put("Security",
                            wifiConnection.getSecurity());
                    parameters.put("Devicename", "");


                    StringBuilder postData = new StringBuilder();
                    // Builds a form-encoded body of key=value pairs joined by &, each side UTF-8
                    // encoded; for example the SSID my net becomes SSID=my+net.
                    for (Map.Entry<String, String> param : parameters.entrySet()) {
                        if (postData.length() != 0)
                            postData.append('&');
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        // String.valueOf turns a null value into the text null, so a null password
                        // is sent as that word.
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }
                    String postParam = postData.toString();

                    // only the parameter names are logged, the passphrase stays out of the log
                    System.err.println(currentSsid + " Post parameters :" + parameters.keySet());

                    // Send the post data
                    connection.setDoOutput(true);
                    // The body is written here, but the exchange completes at getResponseCode;
                    // configSent is already true before the response arrives.
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());
                    writer.write(postParam);
                    writer.flush();
                    writer.close();
                    wifiConnection.setConfigSent(true);

                    int responseCode = connection.getResponseCode();


                    // These callbacks run on the worker thread; without a callback the response
                    // code is only logged.
                    if (callBack != null) {
                        if (responseCode == 200) {
                            reportMessage(MessageEventManager.getMessge(1048598));
                            // Keeps the worker thread waiting one second after the success message
                            // before onFinish is called.
                            Thread.sleep(1000);

                            callBack.onFinish();

                        } else {
                            reportMessage(MessageEventManager.getMessge(1048599, responseCode));
                            callBack.onError("responseCode:" + responseCode);
                        }

                    }

                    System.err.println("\nSending 'POST' request to URL : " + url);
                    System.err.println("Post parameters : " + parameters.keySet());
                    System.err.println("Response Code : " + responseCode);


                    wifiConnection.setConfigSent(true);
                } catch (Exception exception) {
                    // Any failure, such as a timeout or a refused connection, clears configSent
                    // but still reports onFinish rather than onError.
                    wifiConnection.setConfigSent(false);
                    exception.printStackTrace();
                    System.err
                            .println("sendPostRunnable.Exception:"
                                    + exception.getMessage());
                    if (callBack != null) {
                        callBack.onFinish();
                    }

                } finally {
                    //连回主网
                    reconnectMainSsid();
                }
            }
        });
        // The worker's finally block calls reconnectMainSsid after every outcome, so the phone
        // always leaves the device network once the POST attempt ends.
        sendPostRunnable.start();
    }


}
