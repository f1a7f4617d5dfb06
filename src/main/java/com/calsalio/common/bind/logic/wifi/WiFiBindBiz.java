/*
 * Drives the WiFi bind end to end. startBind uploads each device in deviceMap; each good upload
 * fetches server settings, and their reply connects the link layer and starts bind(). When
 * BindResultListener sees progress 5, a query thread polls each device's bind status in turn
 * through queryBindLoop, which waits on lock between polls and is woken by setWaiting or stop
 * through WaitNotifyRunnable. Query outcomes are tallied in queryFailCount, bindSuccessCount and
 * unboundCount, and checkAllFinished sends code 6 or 7 once the tally covers deviceMap.
 */
package com.calsalio.common.bind.logic.wifi;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.GsonTool;
import com.calsalio.common.bind.logic.utils.Logc;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

/**
 * ClassName:Wifi绑定 <br/>
 */
public class WiFiBindBiz extends AbstractWiFiBiz {
    int uploadFailCount = 0;
    /**
     * The three query tallies are queryFailCount for devices whose status calls kept failing in
     * BindQueryListener, bindSuccessCount for confirmed binds, and unboundCount for devices never
     * shown bound within 60 requests; checkAllFinished sums them against deviceMap.size().
     */
    int queryFailCount = 0;

    private int bindSuccessCount = 0;
    // 绑定超时（无响应）未绑定
    private int unboundCount = 0;

    /**
     * Keeps queryBindLoop polling the current device; BindQueryRunnable sets it before each device
     * and setWaiting changes it from query replies.
     */
    boolean waiting = true;
    /**
     * Empty array used only as the monitor for queryBindLoop's wait() and WaitNotifyRunnable's
     * notifyAll().
     */
    byte[] lock = new byte[]{};

    /**
     * Field initialisers run after super() and before the constructor body, so both listeners
     * exist when the constructor registers them.
     */
    private OnScanListener<Object> scanListener = new ScanResultListener(this);

    /**
     * 配置监听
     */
    private OnBindListener<Object> bindListener = new BindResultListener(this);


	
	/**
	 * 初始化上下文环境。
	 */
	public WiFiBindBiz(Context context, int smartServiceType) {
		super(context, smartServiceType);
		// bindManager is static and shared by every instance; when it is null nothing is
		// registered and these listeners get no events. If init or a registration throws, the
		// later registrations are skipped and the message is shown as a toast.
		if (bindManager != null){
			try {
				bindManager.getWiFiCallBack().init(smartServiceType);
				bindManager.getWiFiCallBack().setScanListener(scanListener);
				bindManager.getWiFiCallBack().setBindListener(bindListener);
			} catch (Exception e) {
				e.printStackTrace();
				showToast(e.getMessage());
			}
		}
	}

    /**
     * 停止所有线程
     */
    @Override
    public void stop() {
        // Clearing notifyEnabled ends the query loops and the upload walk. The notify thread then
        // wakes a queryBindLoop parked in lock.wait() so it sees the flag; it runs apart because
        // the loop holds lock during its 500 ms sleep.
        notifyEnabled = false;
        new Thread(new WaitNotifyRunnable(this)).start();
        try {
            //取消同各个线程
            bindManager.getWiFiCallBack().stop();
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
    }
    /**
     * 发送执行命令
     * @param password 指定手机需要执行的任务（ssid或者password）
     */
    @Override
    public void sendCommand(String password) {
        // A null command is dropped, and a link-layer failure is only printed.
        if (password != null) {
            try {
                bindManager.getWiFiCallBack().sendCommand(password);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	
	/**
	 * 重置计数并开始扫描设备
	 */
    @Override
    public void onDevicesFound(List<DeviceModel> deviceList, String deviceType) {
        // The field now refers to the caller's list, so the clear() below empties that same list;
        // the second argument is kept as sessionKey.
        this. deviceList = deviceList;
        this.sessionKey = deviceType;
        Logc.i("curcent deviceType = " + deviceType);
        // Both maps and all tallies are reset so a new scan starts from nothing before start()
        // begins it.
        otherDeviceMap.clear();
        deviceMap.clear();

        uploadFailCount = 0;
        queryFailCount = 0;
        bindSuccessCount = 0;
        unboundCount = 0;
        // 清除list
        if (deviceList!=null) {
            deviceList.clear();
        }

        try {
            bindManager.getWiFiCallBack().start();

        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
    }
	
	
    @Override
    public void startBind() {
        // notifyEnabled must be true before bindDevice, whose walk exits at once while it is
        // false, e.g. right after stop(); the null argument is not read there.
        notifyEnabled =  true;
        bindSuccessCount = 0;
        queryFailCount = 0;
        unboundCount = 0;
        bindDevice(null);
    }

    @Override
    public void setBindDevice(DeviceModel bindDevice) {
        // The link layer learns the MAC and is prepared before the base class records the device,
        // so a throw from either leaves the base class untouched; a null bindDevice throws inside
        // the try and is shown as a toast like any other error.
        try{
            bindManager.getWiFiCallBack().bindDevice(bindDevice.getDeviceMac());
            bindManager.getWiFiCallBack().prepare();
            super.setBindDevice(bindDevice);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
    }

    @Override
    public void removeDevice(DeviceModel device) {
        // super.removeDevice runs only after the link layer unbinds the MAC without throwing.
        try {
            bindManager.getWiFiCallBack().unbindDevice(device.getDeviceMac());
            super.removeDevice(device);
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
    }

    @Override
    public void cancel() {
        try {
            // stop() catches its own errors, so only release() reaches this catch.
            stop();
            bindManager.getWiFiCallBack().release();
        } catch (Exception e) {
            e.printStackTrace();
            Logc.e(e.getMessage());
            showToast(e.getMessage());
        }
    }

    ;


    @Override
    public void bindDevice(DeviceModel bindDevice) {
        // The argument is not read; every device in deviceMap is uploaded in map order until
        // notifyEnabled turns false.
        if (deviceMap != null && bindManager != null){
            /**
             * 通知开始设备上传服务器
             */
            postMessage(MessageEventManager.getMessge(1048578));
            Iterator<String> iterator = deviceMap.keySet().iterator();
            // One counter per pass, shared by all of its listeners; handleUploadResult compares it
            // with deviceMap.size() to tell when every upload ended without an id.
            int[] counter = {0};
            while (iterator.hasNext() && notifyEnabled) {
                String key = iterator.next();
                DeviceModel wifiEntity = deviceMap.get(key.toUpperCase());
                if (wifiEntity != null) {
                    if (wifiEntity.getDeviceMac() == null) {
                        //关键数据为空
                        postMessage(MessageEventManager.getMessge(1048593));
                        continue;
                    }
                    try {
                        String deviceId = wifiEntity.getDeviceId();
                        // A missing id goes to the server as an empty string, never null.
                        if (TextUtils.isEmpty(deviceId)){
                            deviceId = "";
                        }
                        bindManager.getHttpApi().submitDeviceInfo(wifiEntity.getDeviceMac(), wifiEntity.getProductId(), deviceId,
                                new UploadResultListener(this,counter, wifiEntity));
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logc.e("\u8bbe\u5907\u4fe1\u606f\u4e0a\u4f20\u63a5\u53e3\u8c03\u7528\u5f02\u5e38:"+e.getMessage());
                        postMessage(MessageEventManager.getMessge(1048582,e.getMessage()));
                        showToast(e.getMessage());
                        //绑定异常
                        sendMessage(7,null);
                    }
                }
            }
        }else {
            showToast("\u7ed1\u5b9a\u5b9e\u4f8b\u4e0d\u80fd\u4e3a\u7a7a..");
        }
    }

    /**
     * 处理设备信息上传结果
     * @param wifiEntity
     * @param obj
     */
    final void handleUploadResult(int reqTag, int[] counter, DeviceModel wifiEntity, Object obj) {
        // The reply must be a String: either a plain device id, or JSON holding a userKey for
        // devices with a non-zero protocol version.
        String deviceId = (String) obj;

        if (reqTag == 0 && deviceId != null) {
            //上传非开放设备 protocolVersion != 0
            if (wifiEntity.getProtocolVersion() != 0 && deviceId.contains(("userKey"))) {
                Type token = new DeviceModelToken(this).getType();
                DeviceModel boundWifiEntity = (DeviceModel) GsonTool.getGson().fromJson(deviceId, token);
                if (boundWifiEntity != null) {
                    String backDeviceId = boundWifiEntity.getDeviceId();
                    postMessage(MessageEventManager.getMessge(1048590));
                    //更新deviceId
                    DeviceModel macKey = deviceMap.get(wifiEntity.getDeviceMac().toUpperCase());
                    if (backDeviceId != null) {
                        macKey.setDeviceId(backDeviceId.toString());
                    }
                    //更新userKey
                    if (boundWifiEntity.getUserKey() != null) {
                        macKey.setUserKey(boundWifiEntity.getUserKey());
                        Logc.d("get UserKey from Server");
                        //配置手机的UserKey
                        bindManager.getBindConfig().setUserKey(boundWifiEntity.getUserKey().getBytes());
                        try {
                            bindManager.getWiFiCallBack().connect();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    Logc.i("\u8bbe\u5907\u4fe1\u606f\u63d0\u4ea4\u670d\u52a1\u5668\u6210\u529f:" + wifiEntity.toString());
                    fetchServerConfig();
                } else {
                    // A JSON reply that parses to null counts as one upload finished without an
                    // id; the failure is sent only when the count reaches deviceMap.size(), e.g. 2
                    // of 2.
                    counter[0]++;
                    if (deviceMap.size() == counter[0]) {
                        //通知完成所有设备上传后没有deviceId
                        if (callBack != null) {
                            postMessage(MessageEventManager.getMessge(1048577, reqTag, wifiEntity.getDeviceBrandId(), wifiEntity.getDeviceType(), wifiEntity.getDeviceSubType()));
                            //绑定异常
                            sendMessage(7, null);
                        }
                    }
                }
            } else {
                //常规设备
                //0表示成功 非0为失败
                postMessage(MessageEventManager.getMessge(1048590));
                //更新 deviceMap的信息
                DeviceModel macKey = deviceMap.get(wifiEntity.getDeviceMac().toUpperCase());
                // The whole reply string becomes the device id on the map entry.
                macKey.setDeviceId(deviceId.toString());
                Logc.i("\u8bbe\u5907\u4fe1\u606f\u63d0\u4ea4\u670d\u52a1\u5668\u6210\u529f:" + wifiEntity.toString());
                fetchServerConfig();
            }

        } else {
            // A non-zero tag or null reply reports failure at once, even while other uploads are
            // pending; the counter is raised but not compared on this path.
            counter[0]++;
            if (callBack != null) {
                postMessage(MessageEventManager.getMessge(1048577, reqTag, wifiEntity.getDeviceBrandId(), wifiEntity.getDeviceType(), wifiEntity.getDeviceSubType()));
                //绑定异常
                sendMessage(7, null);
            }
        }
    }



    /**
     * Runs once per successful upload, so with two uploaded devices the settings request, and the
     * bind() that follows it, happen twice. prepare() runs again first; any exception is only
     * printed, so no failure code comes from here.
     */
    private void fetchServerConfig(){
        try {
            bindManager.getWiFiCallBack().prepare();
            bindManager.getHttpApi().getServerConfig(new ServerConfigListener(this));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reached from ServerConfigListener after connect(); bind() makes the link layer report
     * progress to BindResultListener, whose value 5 starts the query thread. A null bindManager
     * does nothing.
     */
    final void startSmartLinkBind() {
        //配置好IP地址和端口后 开始启动smartlink进行绑定
        if (bindManager != null) {
            try {
                Logc.i("\u4e0e\u8bbe\u5907\u901a\u8baf\u4e2d....");
                bindManager.getWiFiCallBack().bind();
            } catch (Exception e) {
                e.printStackTrace();
                Logc.e("smartlink.bind() exception:"+e.getMessage());
                postMessage(MessageEventManager.getMessge(1048585,e.getMessage()));
                //绑定异常
                sendMessage(7, null);
            }
        }
    }

    /**
     * 开始查询线程
     */
    final void startQueryThread(){
        //新建线程
        new Thread(new BindQueryRunnable(this), "queryBind").start();

    }

    /**
     * 查询设备是否绑定成功
     */
    final void queryBindLoop(DeviceModel postBindDevice) {
        // 一直等待通知

        synchronized (lock) {
            // Each round sends one query, sleeps 500 ms while still holding lock, then waits. The
            // notifier started by setWaiting cannot enter lock until wait() releases it, so a
            // reply that lands during the sleep still wakes this loop. The loop ends when a reply
            // clears waiting or stop() clears notifyEnabled; an interrupt is printed and the loop
            // goes round again.
            while (waiting && notifyEnabled) {
                queryDeviceBind(postBindDevice);
                Logc.e(postBindDevice.toString());
                try {
                    //休眠
                    Thread.sleep(500);
                    //线程等待
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 测试
     */
    public static void main(String[] args) {

        // Standalone print of 0x1001 and 4097 in hex and decimal; it touches no bind state.
        System.out.println(Integer.toHexString(0x1001) + " " + 0x1001 + " " + 1 + " " + 4097 + " " + Integer.toHexString(4097));
    }

    /**
     * 通过通知与设备的通讯  进行一次查询绑定
     */
    private void queryDeviceBind(DeviceModel postBindDevice) {
        try {
            String mac = postBindDevice.getDeviceMac() == null ? "" : postBindDevice.getDeviceMac();
            postMessage(MessageEventManager.getMessge(1048581, mac, postBindDevice.getReqCount()));
            // Progress reaches 100 at request count 60: with retryCount 5 and request count 0 this
            // is 500 / 65, about 7, and at request count 60 it is 6500 / 65 = 100.
            sendMessage(5, (int) ((retryCount + postBindDevice.getReqCount()) * 100 / (retryCount + 60) * 1.0f));

            // Once notifyEnabled is false no query is sent, though progress is still reported; any
            // exception is only printed.
            if (bindManager == null) {
                showToast("wifiBindManager is null");
            } else if (notifyEnabled) {
                //参数为deviceId
                bindManager.getHttpApi().queryBindStatus(postBindDevice.getDeviceId(), new BindQueryListener(this, postBindDevice));
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * The flag is written before the notifier thread starts, so the woken loop reads the new
     * value; a separate thread is used because the caller may run while queryBindLoop holds lock.
     */
    void setWaiting(boolean waiting) {
        this.waiting = waiting;
        new Thread(new WaitNotifyRunnable(this)).start();
    }

    /**
     * 处理查询绑定接口返回结果
     * reqTag 结果响应 0:成功
     * @param wifiEntity
     * @param obj
     */
    final void handleQueryResult(int reqTag, DeviceModel wifiEntity, Object obj) {
        String json = (String) parseResponse(obj);
        //解析返回结果
        Type token = new BindStatusToken(this).getType();
        DeviceModel forObjectEntity = (DeviceModel) GsonTool.getGson().fromJson(json, token);
        System.out.println("##########################" + forObjectEntity);
        String response = (String) obj;
        String mac = wifiEntity.getDeviceMac();
        // The outcome rests only on reqTag being 0 and the reply being non-null.
        if (reqTag == 0 && response != null) {
            // Clearing waiting ends polling for this device so BindQueryRunnable moves on to the
            // next; status 0 is also written to the deviceMap entry for the MAC.
            setWaiting(false);
            //0:查询绑定成功
            wifiEntity.setBindStatus(0);
            //实时更新绑定状态
            if (!TextUtils.isEmpty(mac)) {
                DeviceModel wifiEntityRef = deviceMap.get(mac.toUpperCase());
                if (wifiEntityRef != null) {
                    wifiEntityRef.setBindStatus(0);
                }
            }

            Logc.d("\u67e5\u8be2\u7ed1\u5b9a\u6210\u529f\u3002\u3002\u3002" + response);
            postMessage(MessageEventManager.getMessge(1048584, wifiEntity.getDeviceMac()));
            bindSuccessCount++;
            checkAllFinished(wifiEntity);
        } else {
            //接口调用失败
            wifiEntity.autoMatic();
            Logc.d(wifiEntity.getReqCount() + "\u6b21\u67e5\u8be2\u7ed1\u5b9a\u5931\u8d25:" + mac);
            if (wifiEntity.getReqCount() <= 60) {
                setWaiting(true);
            } else {
                setWaiting(false);
                unboundCount++;
                //更新绑定状态
                Logc.d("\u8bbe\u5907:" + mac + "\u72b6\u6001\u672a\u7ed1\u5b9a.unConnCount=" + unboundCount);
                //通知绑定异常
                postMessage(MessageEventManager.getMessge(1048583));
                checkAllFinished(wifiEntity);
            }
        }
    }

    /**
     * The flow ends once the three tallies together reach deviceMap.size(): any success sends code
     * 6 with the device just handled, otherwise code 7. For example, with 3 devices, 1 bound plus
     * 2 unbound gives 3 and sends 6, while 3 failed sends 7. With no callBack, nothing is sent.
     */
    void checkAllFinished(DeviceModel wifiEntity) {
        int calcCount = queryFailCount + bindSuccessCount + unboundCount;
        Logc.d("calcCount " + "failConnCount=" + queryFailCount + " sucessConnCount=" + bindSuccessCount +  " unConnCount=" + unboundCount + " waitBindHashMap.size=" + deviceMap.size());
        if (deviceMap.size() <= calcCount && callBack != null) {
            if (bindSuccessCount > 0) {
                //绑定成功
                sendMessage(6, wifiEntity);
            } else {
                //绑定失败
                sendMessage(7, null);
            }
        }
    }
}
