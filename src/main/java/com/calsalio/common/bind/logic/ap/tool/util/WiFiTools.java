/*
 * Drives a Wi-Fi provisioning flow: it scans for access points, reports each one whose SSID
 * contains the prefix as a device, joins a chosen device hotspot, posts the target router's SSID,
 * passphrase and security type to that hotspot over HTTP, and then rejoins the router. start()
 * must run before scan() or connect(), because it creates the WifiUtils those background threads
 * use. The scan thread, connect(), doPost() and the broadcast receiver share scanResults,
 * matchedResult, selectedSsid and state. Progress and failures go out through the callback as
 * message codes.
 */
package com.calsalio.common.bind.logic.ap.tool.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.calsalio.common.bind.logic.ap.tool.ApTool;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.msg.MessgeModel;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WiFiTools {

    WifiUtils wifiUtils;

    Context context;

    private WifiReceiver receiver;

    /**
     * Router the device is told to join; it is also the network reconnectTarget() returns to after
     * the post.
     */
    String targetSsid;


    /**
     * Router passphrase; doPost() sends it to the device and reconnectTarget() reuses it.
     */
    String password;

    /**
     * Scan entry whose SSID equals targetSsid, ignoring case; doPost() does nothing while it is
     * still null.
     */
    ScanResult matchedResult;

    List<ScanResult> scanResults = new ArrayList<>();

    /**
     * Any SSID containing this text, not only one starting with it, is reported as a device.
     */
    String prefix = "LSConfigure_";

    /**
     * Device hotspot picked through selectSsid(); it is cleared on the first matching connect, so
     * the post is scheduled only once.
     */
    private String selectedSsid;

    ApTool.ApCallBack callBack;
    /**
     * 0 after start(), 1 after selectSsid(), 2 once the post has been scheduled; a later connect
     * while above 0 resets it to 0 and starts the timeout.
     */
    int state = 0;


    public WiFiTools(Context context) {
        this.context = context;
        receiver = new WifiReceiver();
    }


    public void start() {
        wifiUtils = new WifiUtils(context);
        // The receiver is registered before the first scan so that state changes caused by the
        // scan are seen.
        registerReceiver(context);
        scan();

        state = 0;

    }


    private void registerReceiver(Context content) {

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("android.net.conn.WIFI_STATE_CHANGED");
        filter.addAction("android.net.conn.STATE_CHANGE");
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        content.registerReceiver(receiver, filter);

    }

    /**
     * Unregisters only when both references are present; the framework throws if the receiver is
     * not currently registered.
     */
    private void unregisterReceiver(Context context) {
        if (receiver != null && context != null) {
            context.unregisterReceiver(receiver);
        }

    }

    public void stop() {
        unregisterReceiver(context);
    }


    public void scan() {
        System.out.println("scan...");

        startScanThread();


    }


    private void startScanThread() {


        // Runs on a worker thread, so onDeviceFound may be called off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {


                wifiUtils.openWifi();
                wifiUtils.startScan();
                try {
                    // Waits a fixed 3 s for the scan to finish before the results are read.
                    Thread.sleep(3 * 1000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                scanResults = wifiUtils.getScanResults();
                wifiUtils.refreshConfiguredNetworks();


                if (scanResults != null) {
                    // The list is walked from the end, so when several entries match targetSsid,
                    // the one with the lowest index is kept.
                    for (int k = scanResults.size() - 1; k >= 0; k--) {
                        ScanResult scanResult = scanResults.get(k);
                        if (scanResult != null && !TextUtils.isEmpty(scanResult.SSID)) {

                            if (!TextUtils.isEmpty(targetSsid) && targetSsid.equalsIgnoreCase(scanResult.SSID)) {
                                matchedResult = scanResult;
                            }

                            // 发现设备
                            if (scanResult.SSID.contains(prefix)) {

                                // Every scan reports each matching SSID again, so the callback can
                                // receive the same device more than once.
                                if (callBack != null) {
                                    DeviceModel deviceModel = new DeviceModel();
                                    deviceModel.setDeviceSsisName(scanResult.SSID);
                                    deviceModel.setDeviceMac(scanResult.BSSID);
                                    deviceModel.setScanResult(scanResult);
                                    callBack.onDeviceFound(deviceModel);
                                }


                            }

                        }
                    }
                }

            }
        }).start();
    }


    /**
     * Bound to the main looper, so the timeout runs on the main thread no matter where it is
     * posted from.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fires if the timeout is not cancelled in time; it sends the timeout message and also reports
     * it through onError.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            MessgeModel msg = MessageEventManager.getMessge(1048615);

            sendMessage(msg);

            if (callBack != null) {
                callBack.onError(msg.getMessage());
            }

        }
    };


    /**
     * Returns at once on a null or empty SSID; otherwise all lookups and connects happen on a new
     * thread.
     */
    public void connect(final String ssid, final  String pass) {

        if (TextUtils.isEmpty(ssid))return;

        new Thread(new Runnable() {
            @Override
            public void run() {

                System.out.println("connnecting " + ssid);

                // Saved network configurations store the SSID in double quotes, so the lookup adds
                // them.
                int index = wifiUtils.findNetworkId("\"" + ssid + "\"");

                System.out.println("ListOnItemClickListener " + String.valueOf(index));
                if (TextUtils.isEmpty(pass)) {
                    if (index != -1) {
                        if (wifiUtils.connectNetwork(index)) {

                            sendMessage(MessageEventManager.getMessge(1048600, ssid));


                            System.out.println("正在连接:" + ssid);

                        }
                    } else {
                        // With no password and no saved configuration, it connects straight to the
                        // matching scan result from the last scan.
                        if (wifiUtils.connectScanResult(wifiUtils.findScanResult(scanResults, ssid))) {
                            sendMessage(MessageEventManager.getMessge(1048600, ssid));
                        }

                    }


                } else {
                    if (!TextUtils.isEmpty(pass)) {
                        // A new configuration is added from the scan results; -1 means it could
                        // not be added, and the failure message is sent.
                        index = wifiUtils.addNetwork(scanResults, ssid, pass);
                        Log.i("WifiPswDialog", String.valueOf(index));
                        if (index != -1) {
                            // The saved list is refreshed so the new network id can be found
                            // before connecting.
                            wifiUtils.refreshConfiguredNetworks();

                            if (wifiUtils.connectNetwork(index)) {

                                sendMessage(MessageEventManager.getMessge(1048600, ssid));

                                System.out.println("正在连接:" + ssid);
                            }

                        } else {

                            sendMessage(MessageEventManager.getMessge(1048591));
                        }

                    } else {
                        sendMessage(MessageEventManager.getMessge(1048601));


                    }
                }


            }
        }).start();


    }


    /**
     * WEP is checked before WPA, so only the first match counts; for example
     * "[WPA2-PSK-CCMP][ESS]" gives "WPA-PSK", an open network gives "NONE", and null capabilities
     * give "".
     */
    public String getSecurityType(String capabilities) {
        String secery = "";
        if (capabilities != null) {
            if (capabilities.contains("WEP")) {
                secery = "WEP";
            } else if (capabilities.contains("WPA")) {
                secery = "WPA-PSK";
            } else {
                secery = "NONE";
            }
        }
        return secery;
    }


    /**
     * Needs a scan to have set matchedResult first; the security type is taken from that scan
     * entry.
     */
    final void doPost() {


        if(matchedResult==null){
            System.err.println("scanResult is null");
            return;
        }


        final String secery = getSecurityType(matchedResult.capabilities);

        System.out.println("============doPost  " + secery + "  " + getCurrentSsid(context));


        new Thread(new Runnable() {
            @Override
            public void run() {


                final String ssid = getCurrentSsid(context);


                System.out.println("Please wait,Posting To Data");
                try {
                    System.out.println("当前连接路由器ssid ：" + ssid);

                    // 设备热点的地址取设置 bind.ap.host
                    URL url = new URL("http://" + System.getProperty("bind.ap.host", "192.168.43.1:80") + "/goform/HandleSACConfiguration");
                    // Connect and read timeouts are each 60000 ms, so a device that does not
                    // answer can hold this thread for up to a minute per phase.
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setRequestMethod("POST");
                    conn.setConnectTimeout(60000);
                    conn.setReadTimeout(60000);
                    Map<String, Object> params = new LinkedHashMap<>();
                    // A LinkedHashMap keeps the field order, so the body is always
                    // data=&SSID=…&Passphrase=…&Security=…&Devicename= with every key and value
                    // URL-encoded as UTF-8.
                    params.put("data", "");
                    params.put("SSID", matchedResult.SSID);
                    params.put("Passphrase", password);
                    params.put("Security", secery);
                    params.put("Devicename", "");
                    StringBuilder postData = new StringBuilder();
                    for (Map.Entry<String, Object> param : params.entrySet()) {
                        if (postData.length() != 0) postData.append('&');
                        postData.append(URLEncoder.encode(param.getKey(), "UTF-8"));
                        postData.append('=');
                        postData.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                    }


                    String postDataStr = postData.toString();
                    // the passphrase is masked before the parameters are logged
                    String logData = TextUtils.isEmpty(password) ? postDataStr
                            : postDataStr.replace("Passphrase=" + URLEncoder.encode(password, "UTF-8"), "Passphrase=***");
                    System.err.println(ssid + " Post parameters :" + logData);

                    // The posting message goes out before the body is written, so it does not mean
                    // the device received the body.
                    sendMessage(MessageEventManager.getMessge(1048608));

                    conn.setDoOutput(true);
                    OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
                    wr.write(postDataStr);
                    wr.flush();
                    wr.close();

                    // Reading the response code completes the request; only 200 counts as success.
                    int responseCode = conn.getResponseCode();
                    if (callBack != null) {
                        if (responseCode == 200) {

                            sendMessage(MessageEventManager.getMessge(1048609));

                        } else {
                            sendMessage(MessageEventManager.getMessge(1048610, responseCode));
                            callBack.onError("responseCode:" + responseCode);
                        }
                    }


                    System.err.println("\nSending 'POST' request to URL : " + url);
                    System.err.println("Post parameters : " + logData);
                    System.err.println("Response Code : " + responseCode);


                } catch (Exception e) {
                    e.printStackTrace();
                    System.err.println("sendPostRunnable.Exception:" + e.getMessage());

                    sendMessage(MessageEventManager.getMessge(1048611, e.getMessage()));
                } finally {
                    // Runs after success and after failure, so the phone always tries to rejoin
                    // the target router.
                    reconnectTarget();
                }
            }
        }).start();


    }


    /**
     * Connects with the stored target SSID and password; it returns at once if no target SSID is
     * set.
     */
    public final void reconnectTarget() {

        connect(targetSsid, password);

    }


    public class WifiReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast in the filter, not only scan results, starts a new scan thread.
            scan();
            if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only the transition to CONNECTED matters; every other network state is ignored.
                if (info.getState().equals(NetworkInfo.State.CONNECTED)) {

                    String ssid = getCurrentSsid(WiFiTools.this.context);

                    System.out.println("sssss.wifi connected...current: " + ssid + " || select:" + selectedSsid);


                    // When a device hotspot was selected, only a connection to that same SSID,
                    // ignoring case, moves the flow forward.
                    if (!TextUtils.isEmpty(selectedSsid) && !TextUtils.isEmpty(ssid)) {
                        if (selectedSsid.equalsIgnoreCase(ssid)) {
                            selectedSsid = null;
                            sendMessage(MessageEventManager.getMessge(1048613));


                            // Waits 3 s after joining the hotspot before posting; this Handler
                            // uses the looper of the thread running onReceive.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    doPost();
                                    state = 2;

                                }
                            }, 3000L);
                        }
                    } else if (!TextUtils.isEmpty(targetSsid) && !TextUtils.isEmpty(ssid)) {


                        sendMessage(MessageEventManager.getMessge(1048596, targetSsid));

                        if (state > 0) {
                            state = 0;
                            // Schedules the timeout for 60 s only when state is above 0, and state
                            // is set back to 0 so later broadcasts do not schedule it again.
                            handler.postDelayed(timeoutRunnable, 1 * 60 * 1000L);
                        }

                    }
                }
            }

        }
    }


    /**
     * Joins the device hotspot without a password, so it relies on a saved configuration or an
     * open scan entry.
     */
    public void selectSsid(final String ssid) {
        this.selectedSsid = ssid;
        /**
         * 链接设备
         */
        connect(ssid, "");
        /**
         * 设置状态
         */
        state = 1;
    }


    public void setTargetSsid(String targetSsid) {
        this.targetSsid = targetSsid;
    }

    public void setPassword(String password) {
        this.password = password;

    }


    public void setCallBack(ApTool.ApCallBack callBack) {
        this.callBack = callBack;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }


    public void sendMessage(MessgeModel msg) {

        if (callBack != null) {
            callBack.onMessage(msg);
        }

    }


    /**
     * Removes the pending timeout so it does not fire once the caller has a result.
     */
    public void cancelTimeout() {

        if (handler != null && timeoutRunnable != null) handler.removeCallbacks(timeoutRunnable);


    }


    /**
     * Returns "" when the service, the connection info or its SSID is missing.
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "";

        WifiManager manager = (WifiManager)
                context.getSystemService(Context.WIFI_SERVICE);
        if (manager == null) {
            return ssid;
        }
        WifiInfo info = manager.getConnectionInfo();
        if (info == null) {
            return ssid;
        }
        if (info.getSSID() == null) {
            return ssid;
        }
        ssid = info.getSSID();
        // On SDK levels above 16 the first and last characters are removed, so a value such as
        // "\"Home\"" becomes Home.
        if (Build.VERSION.SDK_INT > 16) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }
}
