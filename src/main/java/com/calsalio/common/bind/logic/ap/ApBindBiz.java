/*
 * Drives the binding of a device found by scanning: a chosen device's details go to a server over
 * HTTP, the server config and user key are loaded into the bind manager, the WiFi callback
 * performs the bind, and bind status is then polled until each device succeeds or runs out of
 * tries. Control moves through listener callbacks that only the brandId constructor registers: a
 * scan result leads to bindDevice, the upload result leads to requestServerConfig and
 * startSmartLinkBind, and bind progress 5 starts the polling thread. The inherited maps are keyed
 * by upper-cased MAC, and deviceMap holds the devices whose status gets polled. Polling runs on
 * its own thread and hands off with the HTTP callbacks through keepWaiting and the waitLock
 * monitor, while three counters decide when the round is over. Failure paths send message 7, and
 * overall success sends message 6 with the device.
 */
package com.calsalio.common.bind.logic.ap;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.model.ServerConfigModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.msg.MessgeModel;
import com.calsalio.common.bind.logic.utils.GsonTool;
import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.Utils;
import com.calsalio.common.bind.logic.wifi.OnBindListener;
import com.calsalio.common.bind.logic.wifi.OnScanListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApBindBiz extends AbstractApBiz {


    private int retryCount2 = 0;
    /**
     * Count of devices whose status query failed at the HTTP level past 60 tries; with
     * successConnCount and unConnCount it is compared against deviceMap's size in
     * checkBindFinished, and startBind resets all three to zero.
     */
    int failConnCount = 0;
    private int successConnCount = 0;
    private int unConnCount = 0;
    /**
     * Loop condition for waitForResponse; changed through setKeepWaiting so the waiting poller is
     * woken, and reset to true by startBindQuery before each device.
     */
    boolean keepWaiting = true;
    /**
     * Zero-length array used only as a monitor: the poller waits on it and setKeepWaiting notifies
     * it.
     */
    byte[] waitLock = new byte[0];


    private OnScanListener<Object> scanListener = new OnScanListener<Object>() {

        @Override
        public void onDeviceFound(Object... args) {
            // Arguments are positional: MAC, brand id, type, subtype, then a Boolean that picks
            // protocol version 11 (true) or 10 (false); fields beyond the supplied count are left
            // unset, and a MAC that is not a String or a brand id that is not an Integer throws
            // ClassCastException.
            DeviceModel device = new DeviceModel();

            if (args.length >= 1) {
                device.setDeviceMac((String) args[0]);
            }
            if (args.length >= 2) {
                device.setDeviceBrandId((Integer) args[1]);
            }
            if (args.length >= 3) {
                device.setDeviceType(args[2] + "");
            }
            if (args.length >= 4) {
                device.setDeviceSubType(args[3] + "");
            }
            if (args.length >= 5) {
                Object object = args[4];
                if (object != null && object instanceof Boolean) {
                    device.setProtocolVersion((byte) ((Boolean) object ? 11 : 10));
                }
            }

            // Only a MAC not yet in otherDeviceMap (compared upper-cased) is considered, and when
            // sessionKey is non-empty the device type must equal it; a null or empty sessionKey
            // accepts any type.
            if (!TextUtils.isEmpty(device.getDeviceMac()) && !otherDeviceMap.containsKey(device.getDeviceMac().toUpperCase())) {
                if (TextUtils.isEmpty(sessionKey) || (device.getDeviceType().equals(sessionKey))) {
                    otherDeviceMap.put(device.getDeviceMac().toUpperCase(), device);
                    if (currentDevice != null) {
                        device.setProductId(currentDevice.getProductId());
                    }
                    // The latest accepted device becomes bindDevice and takes the product id of
                    // currentDevice when one is set.
                    bindDevice = device;

                    setBindDevice(bindDevice);
                    try {
                        bindManager.getWiFiCallBack().bindDevice(bindDevice.getDeviceMac());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each accepted device posts scanTimeoutTask for 3 seconds later; if several
                    // devices arrive within the window, the first run uploads the latest
                    // bindDevice and then removes the other pending posts.
                    handler.postDelayed(scanTimeoutTask, 3000);
                }
            }

        }

        @Override
        public void onScanProgress(int progress) {
            if (null != callBack) {
                // Scan progress is forwarded as message 3, and at 100 or above message 4 follows
                // with the argument 4096.
                sendMessageWithArg(3, progress);

                if (progress >= 100) {
                    sendMessageWithArg(4, 4096);
                }
            }
        }
    };

    Runnable scanTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Uploads the device selected at this moment, then drops any other pending posts of
            // this task so one burst of finds gives one upload.
            bindDevice(bindDevice);
            handler.removeCallbacks(scanTimeoutTask);
        }
    };


    private OnBindListener<Object> bindListener = new OnBindListener<Object>() {

        @Override
        public void onBindProgress(int progress) {
            Logc.d("与设备通讯中..." + progress);
            if (null == callBack) return;

            // Only progress values up to 5 reach the UI; when progress is exactly 5 it is stored
            // in retryCount, which offsets the polling progress, and the status polling thread
            // starts.
            if (progress <= 5) {
                postMessage(MessageEventManager.getMessge(1048588, progress));
                sendMessageWithArg(5, progress);
            }

            if (progress == 5) {
                retryCount = progress;
                startBindQuery();
            }
        }


        @Override
        public void onBindFinished(Object... args) {
            if (args == null) return;
            Logc.d("onFinish=***onFinish.size=" + args.length);
            // Each argument is expected to be an Object[] of {MAC, Integer status}; entries with
            // fewer than two elements or a null MAC are skipped, and MACs not in deviceMap are
            // ignored.
            for (Object obj : args) {
                if (obj != null) {
                    Object[] childobjs = (Object[]) obj;

                    if (childobjs != null && childobjs.length >= 2) {
                        if (childobjs[0] != null) {
                            DeviceModel deviceModel = deviceMap.get(childobjs[0].toString().toUpperCase());
                            if (deviceModel != null) {
                                deviceModel.setBindStatus((Integer) childobjs[1]);
                            }
                        }
                    }
                }
            }

            // A non-empty deviceMap means at least one device got through the upload, so the WiFi
            // callback is released; an empty map reports the bind as failed with message 7.
            if (deviceMap.size() > 0) {
                if (bindManager != null) {
                    try {
                        bindManager.getWiFiCallBack().release();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logc.e("注销异常：" + e.getMessage());
                    }
                }
            } else {
                showToast("绑定失败");
                System.out.println("waitBindHashMap size = " + deviceMap.size());
                sendMessage(7, null);
            }
        }
    };


    @Override
    public void onDeviceFound(DeviceModel object) {
        // Devices delivered as models go through addDevice's de-duplication.
        DeviceModel deviceModel = object;
        addDevice(deviceModel);
    }

    public ApBindBiz(Context context) {
        super(context);
    }

    /**
     * Only this constructor initialises the WiFi callback with the brand and wires the scan and
     * bind listeners; if that throws, the message is toasted and the listeners stay unregistered.
     */
    public ApBindBiz(Context context, int brandId) {
        super(context, brandId);
        if (bindManager != null) {
            try {
                bindManager.getWiFiCallBack().init(brandId);
                bindManager.getWiFiCallBack().setScanListener(scanListener);
                bindManager.getWiFiCallBack().setBindListener(bindListener);
            } catch (Exception e) {
                e.printStackTrace();
                showToast(e.getMessage());
            }
        }
    }


    /**
     * Runs on a thread named queryBind so the blocking waits stay off the caller. Devices are
     * polled one after another; each one with a device id blocks in waitForResponse until a result
     * stops the wait. Devices without an id are counted, and when that count reaches the map size
     * (for example 2 of 2 entries lacking ids) the bind fails with message 7. Clearing
     * notifyEnabled through stop ends the loop before the next device.
     */
    final void startBindQuery() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                Iterator<String> iterator = deviceMap.keySet().iterator();

                postMessage(MessageEventManager.getMessge(1048579));
                int i = 0;
                while (iterator.hasNext() && notifyEnabled) {
                    String deviceMac = iterator.next();
                    DeviceModel deviceModel = deviceMap.get(deviceMac.toUpperCase());
                    if (deviceModel != null && !TextUtils.isEmpty(deviceModel.getDeviceId())) {
                        // Reset before each device, since the previous device's outcome left it
                        // false.
                        keepWaiting = true;
                        waitForResponse(deviceModel);
                        Logc.e(deviceModel.toString());
                    } else {
                        i++;
                        if (i == deviceMap.size()) {
                            postMessage(MessageEventManager.getMessge(1048580, i));
                            sendMessage(7, null);
                            break;
                        }
                    }
                }
            }
        }, "queryBind").start();
    }


    /**
     * Holds waitLock for the whole loop; each round sends one status query, sleeps 500 ms, then
     * releases the monitor in wait() until setKeepWaiting's notifyAll, so the query's callback
     * decides whether another round follows. An interrupt is printed and the loop re-checks
     * keepWaiting.
     */
    final void waitForResponse(final DeviceModel model) {
        synchronized (waitLock) {
            while (keepWaiting) {
                queryBindStatus(model);
                Logc.e(model.toString());
                try {
                    Thread.sleep(500);
                    waitLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void queryBindStatus(final DeviceModel deviceModel) {
        try {
            postMessage(MessageEventManager.getMessge(1048581, (deviceModel.getDeviceMac() == null) ? "" :
                    deviceModel.getDeviceMac(), deviceModel.getReqCount()));
            // Progress grows with the device's request count: with retryCount 5 and 10 requests,
            // (5 + 10) * 100 / (5 + 60) is 1500 / 65, which integer division makes 23; at 60
            // requests it reaches 6500 / 65 = 100.
            sendMessageWithArg(5, (int) ((retryCount + deviceModel.getReqCount()) * 100 / (retryCount + 60)
                    * 1.0f));

            if (bindManager == null) {
                showToast("wifiBindManager is null");
                return;
            }
            // Queries are sent only while notifyEnabled is set.
            if (notifyEnabled) {
                bindManager.getHttpApi().queryBindStatus(deviceModel.getDeviceId(), new IHttpReqListener() {
                    @Override
                    public void onSuccess(int requestCode, Object obj) {
                        deviceModel.setJson(obj);
                        onQueryBindResult(requestCode, deviceModel, obj);
                    }

                    @Override
                    public void onFailure(int requestCode, Object obj) {
                        Logc.d("查询绑定失败bindFailure:" + obj);
                        // A transport failure also counts as a try; past 60 tries the device is
                        // tallied in failConnCount and the round may end, otherwise the poller is
                        // woken for another query.
                        deviceModel.autoMatic();
                        if (deviceModel.getReqCount() > 60) {
                            setKeepWaiting(false);
                            failConnCount++;
                            postMessage(MessageEventManager.getMessge(1048582, obj));
                            checkBindFinished(deviceModel);
                            if (failConnCount == deviceMap.size()) {
                                Logc.d("connCount == waitBindHashMap.size(),跳转至绑定失败bindFailed()");
                            }
                        } else {
                            setKeepWaiting(true);
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Sets the flag, then notifies from a new thread so the caller never blocks: the poller holds
     * waitLock from the query through its sleep until wait(), so the helper thread's notifyAll
     * cannot run before the poller is waiting.
     */
    private void setKeepWaiting(boolean bWait) {
        keepWaiting = bWait;
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (waitLock) {
                    waitLock.notifyAll();
                }
            }
        }).start();
    }


    /**
     * A requestCode of 0 with a non-null body counts as bound: polling for this device stops,
     * status 0 is recorded on the passed model, its deviceMap entry and bindDevice, and
     * successConnCount rises. Any other result is one more try against the same 60-try limit as
     * transport failures, with unConnCount tallied once it is exceeded.
     */
    final void onQueryBindResult(int requestCode, DeviceModel deviceModel, Object obj) {
        String resultJson = (String) obj;
        String deviceMac = deviceModel.getDeviceMac();
        if (requestCode == 0 && resultJson != null) {
            setKeepWaiting(false);
            deviceModel.setBindStatus(0);
            if (!TextUtils.isEmpty(deviceMac)) {
                DeviceModel model = deviceMap.get(deviceMac.toUpperCase());
                if (model != null) {
                    model.setBindStatus(0);
                    bindDevice.setBindStatus(0);
                }
            }
            Logc.d("查询绑定成功。。。" + resultJson);
            postMessage(MessageEventManager.getMessge(1048584, deviceModel.getDeviceMac()));
            successConnCount++;
            checkBindFinished(deviceModel);
        } else {
            deviceModel.autoMatic();
            Logc.d(deviceModel.getReqCount() + "次查询绑定失败:" + deviceMac);
            if (deviceModel.getReqCount() > 60) {
                setKeepWaiting(false);
                unConnCount++;
                Logc.d("设备:" + deviceMac + "状态未绑定.unConnCount=" + unConnCount);
                postMessage(MessageEventManager.getMessge(1048583));
                checkBindFinished(deviceModel);
            } else {
                setKeepWaiting(true);
            }
        }
    }


    /**
     * Ends the round once every deviceMap entry has an outcome: with 3 devices, 1 success, 1
     * failure and 1 unbound sum to 3, which is at least the map size. The phone reconnects to its
     * target WiFi, then message 6 carries the checked device if any succeeded, otherwise message 7
     * is sent; nothing happens without a callBack.
     */
    final void checkBindFinished(DeviceModel deviceModel) {
        int calcCount = failConnCount + successConnCount + unConnCount;
        Logc.d("calcCount failConnCount=" + failConnCount + " sucessConnCount=" + successConnCount + " unConnCount=" + unConnCount
                + " waitBindHashMap.size=" + deviceMap.size());
        if (deviceMap.size() <= calcCount && callBack != null) {
            if (wifiTools != null) {
                wifiTools.reconnectTarget();
            }
            if (successConnCount > 0) {
                sendMessage(6, deviceModel);
            } else {
                sendMessage(7, null);
            }
        }
    }


    @Override
    public void bindDevice(DeviceModel deviceModel) {
        try {
            String brandId = deviceModel.getDeviceBrandId() + "";
            System.out.println("当前连接WiFi:" + Utils.getSSid(context));
            String deviceId = deviceModel.getDeviceId();
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = "";
            }
            bindManager.getHttpApi().submitDeviceInfo(deviceModel.getDeviceMac(), deviceModel.getProductId(), deviceId, new IHttpReqListener() {
                @Override
                public void onSuccess(int requestCode, Object obj) {
                    onUploadResult(requestCode, deviceModel, obj);
                }

                @Override
                public void onFailure(int requestCode, Object obj) {
                    Logc.e("设备信息上传服务器失败:" + deviceModel.getDeviceMac() + obj);
                    postMessage(MessageEventManager.getMessge(1048582, obj));
                    sendMessage(7, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e("设备信息上传接口调用异常:" + e.getMessage());
            postMessage(MessageEventManager.getMessge(1048582, e.getMessage()));
            showToast(e.getMessage());
            sendMessage(7, null);
        }
    }


    final void onUploadResult(int requestCode, DeviceModel model, Object obj) {
        String result = (String) obj;
        if (requestCode == 0 && result != null) {
            // With a nonzero protocol version and a reply mentioning userKey, the body is parsed
            // as JSON into a DeviceModel; otherwise the whole body is taken as the device id.
            if (model.getProtocolVersion() != 0 && result.contains("userKey")) {
                Type type = new TypeToken<DeviceModel>() {
                }.getType();
                DeviceModel deviceModel = GsonTool.getGson().fromJson(result, type);
                if (deviceModel != null) {
                    String deviceId = deviceModel.getDeviceId();
                    postMessage(MessageEventManager.getMessge(1048590));
                    // The device id goes onto the deviceMap entry for this MAC, which
                    // startBindQuery needs before it will poll the device.
                    DeviceModel temp = deviceMap.get(model.getDeviceMac().toUpperCase());
                    if (deviceId != null) {
                        temp.setDeviceId(deviceId.toString());
                    }
                    // The user key is stored on bindDevice and, as bytes, in the bind
                    // configuration before the WiFi callback connects.
                    if (deviceModel.getUserKey() != null) {
                        bindDevice.setUserKey(deviceModel.getUserKey());
                        bindDevice.setDeviceId(deviceId.toString());
                        Logc.d("get UserKey from Server:" + Utils.toHexStrings(deviceModel.getUserKey().getBytes()));
                        bindManager.getBindConfig().setUserKey(deviceModel.getUserKey().getBytes());
                        try {
                            bindManager.getWiFiCallBack().connect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Logc.i("设备信息提交服务器成功:" + model.toString());
                    requestServerConfig();
                } else if (callBack != null) {
                    postMessage(MessageEventManager.getMessge(1048577, requestCode, model.getDeviceBrandId(), model
                            .getDeviceType(), model.getDeviceSubType()));
                    sendMessage(7, null);
                }
            } else {
                postMessage(MessageEventManager.getMessge(1048590));
                DeviceModel deviceModel = deviceMap.get(model.getDeviceMac().toUpperCase());
                // In this branch deviceMap gains bindDevice when the MAC is new, which is how the
                // device becomes eligible for polling.
                bindDevice.setDeviceId(result.toString());
                if (deviceModel != null) {
                    deviceModel.setDeviceId(result.toString());
                } else {
                    deviceMap.put(model.getDeviceMac().toUpperCase(), bindDevice);
                }
                Logc.i("设备信息提交服务器成功:" + model.toString());
                requestServerConfig();
            }
        } else if (callBack != null) {
            postMessage(MessageEventManager.getMessge(1048577, requestCode, model.getDeviceBrandId(), model
                    .getDeviceType(), model.getDeviceSubType()));
            sendMessage(7, null);
        }
    }


    /**
     * Loads server IP and port into the bind config, then connects the WiFi callback and starts
     * the device-side bind; a non-zero code, null body, null parse result or failed request
     * reports message 7.
     */
    private void requestServerConfig() {
        try {
            bindManager.getHttpApi().getServerConfig(new IHttpReqListener() {
                @Override
                public void onSuccess(int requestCode, Object obj) {
                    String result = (String) obj;
                    if (requestCode == 0 && result != null) {
                        Type type = new TypeToken<ServerConfigModel>() {
                        }.getType();
                        ServerConfigModel serverConfigModel = GsonTool.getGson().fromJson(result, type);

                        if (serverConfigModel != null) {
                            bindManager.getBindConfig().setServerIp(serverConfigModel.getServerIp());
                            bindManager.getBindConfig().setServerPort(String.valueOf(serverConfigModel.getServerPort()));
                            try {
                                bindManager.getWiFiCallBack().connect();
                                startSmartLinkBind();
                            } catch (Exception e) {
                                e.printStackTrace();
                                sendMessage(7, null);
                            }
                        } else {
                            postMessage(MessageEventManager.getMessge(1048587));
                            sendMessage(7, null);
                        }
                    } else {
                        postMessage(MessageEventManager.getMessge(1048586));
                        sendMessage(7, null);
                    }
                }

                @Override
                public void onFailure(int requestCode, Object obj) {
                    postMessage(MessageEventManager.getMessge(1048587));
                    sendMessage(7, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the WiFi callback to run the bind, whose progress comes back through bindListener;
     * without a bindManager nothing happens.
     */
    final void startSmartLinkBind() {
        if (bindManager != null) {
            try {
                Logc.i("与设备通讯中....");
                bindManager.getWiFiCallBack().bind();
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e("smartlink.bind() exception:" + e.getMessage());
                postMessage(MessageEventManager.getMessge(1048585, e.getMessage()));
                sendMessage(7, null);
            }
        }
    }


    @Override
    public void sendCommand(String pcb) {
        // The given string is handed to wifiTools as the WiFi password.
        wifiTools.setPassword(pcb);
    }


    @Override
    public void onDevicesFound(List<DeviceModel> deviceList, String deviceType) {
        this.deviceList = deviceList;
        this.sessionKey = deviceType;
        if (this.deviceList != null) {
            this.deviceList.clear();
        }
        otherDeviceMap.clear();
        deviceMap.clear();
        try {
            bindManager.getWiFiCallBack().start();
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
        wifiTools.scan();
    }


    @Override
    public void startBind() throws Exception {
        if (bindDevice == null) {
            throw new IllegalArgumentException("You have no choice device");
        }

        notifyEnabled = true;
        successConnCount = 0;
        failConnCount = 0;
        unConnCount = 0;

        bindManager.getWiFiCallBack().start();
        wifiTools.selectSsid(bindDevice.getDeviceSsisName());
    }


    @Override
    public void stop() {
        // Clearing notifyEnabled stops the polling loop and any further status queries.
        notifyEnabled = false;
        try {
            bindManager.getWiFiCallBack().stop();
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
    }

    @Override
    public void cancel() {
        try {
            stop();
            bindManager.getWiFiCallBack().release();
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
        // wifiTools is stopped even if stopping or releasing the callback throws.
        wifiTools.stop();
    }


    @Override
    public void onFinish() {

    }


    @Override
    public void onMessage(MessgeModel msg) {
        // Messages from elsewhere are relayed unchanged through postMessage.
        postMessage(msg);
    }


    /**
     * 添加扫描到的在线设备
     */
    public void addDevice(DeviceModel device) {
        // De-duplicates on the upper-cased MAC, creates the list on first use, shows the SSID name
        // as the device name, and sends message 2 after each new device.
        if (device != null && !TextUtils.isEmpty(device.getDeviceMac()) && !otherDeviceMap.containsKey(device.getDeviceMac()
                .toUpperCase())) {
            otherDeviceMap.put(device.getDeviceMac().toUpperCase().toUpperCase(), device);
            if (null == deviceList) {
                deviceList = new ArrayList<DeviceModel>();
            }
            device.setDeviceName(device.getDeviceSsisName());
            deviceList.add(device);
            sendMessage(2, null);
        }
    }


    @Override
    public void onError(String error) {
        // Any reported error ends the bind as failed.
        sendMessage(7, null);
    }
}
