/*
 * Drives one device's data traffic on a Handler looper and reports everything through EventBus as
 * DeviceUpdateEvent or DeviceSubmitEvent. While polling is on, it fetches run data and
 * configuration from the server every updateInterval seconds and caches each reply. A server
 * submit pauses polling and resumes it three intervals later. A binary send over the device link
 * raises the sending flag, which silences the UDP observer's update events until the send listener
 * answers or five seconds pass. A separate ten-second loop refreshes the device's info, and the
 * observer parses pushed packets whose MAC matches this device.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.observer.IObserver;
import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.StringUtils;
import com.calsalio.device.api.DeviceApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.control.DeviceLocalCacheManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.biz.event.DeviceSubmitEvent;
import com.calsalio.device.biz.event.DeviceUpdateEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.wifi.common.callback.OnSendListener;
import com.calsalio.wifi.common.model.PacketModel;

import de.greenrobot.event.EventBus;

public class DeviceHandler extends Handler {

    /**
     * Message codes handled in handleMessage. Each timed loop reposts its own code, so
     * removeMessages on that code stops the loop.
     */
    public static final int MSG_UPDATE = 1;

    public static final int MSG_SUBMIT = 2;

    public static final int MSG_UPDATE_RESUME = 3;

    public static final int MSG_OFFLINE_REFRESH = 4;

    public static final int MSG_SEND = 5;

    public static final int MSG_RESET_SENDING = 6;
    // 离线状态刷新间隔
    public static final int DEFAULT_DELAY_MS = 10 * 1000;

    String deviceId;

    /**
     * Last parsed update text. It starts as the cached configuration and is overwritten by
     * command-1 packets and by send replies.
     */
    String updateData;

    String confData;

    // 更新状态切换间隔
    private volatile int updateInterval = 5;
    // 是否启动定时更新
    private volatile boolean updateStarted = false;
    // 定时更新标记
    volatile boolean updating = false;

    // 离线状态刷新标记
    private volatile boolean offlineRefreshing = false;
    // 是否启动离线状态刷新
    private volatile boolean offlineRefreshStarted = false;
    // udp观察者标志
    private volatile boolean observerRegistered = false;
    // 小循环指令发送
    volatile boolean sending = false;
    // 定时重置标志
    private volatile boolean submitScheduled = false;
    /**
     * Turns packet bodies into strings, and strings into bytes for sendBinary. It must be non-null
     * before the observer receives a command-1 packet or sendBinary runs.
     */
    IUdpModelParser parser;
    private IObserver observer;



    public DeviceHandler(String deviceId, Looper looper, IUdpModelParser parser) {
        super(looper);

        this.deviceId = deviceId;
        this.parser = parser;
        // Seeds updateData from the device's cached configuration, so the observer can post it
        // before any command-1 packet arrives.
        this.updateData = DeviceLocalCacheManager.getInstance(this.deviceId).getConf();
    }




    /**
     * 设置状态更新间隔
     *
     * @param interval 秒
     */
    public void setUpdateInterval(int interval) {
        // In seconds, and read only when the next delay is posted, so a change affects only later
        // delays. With 5, polls run every 5000 ms and the resume after a submit waits 15000 ms.
        updateInterval = interval;
    }

    /**
     * 开始定时更新
     */
    public void startUpdate() {
        LogUtils.debug("DeviceHandler startUpdate");
        // The started flag keeps repeated calls from starting a second poll chain.
        if (!updateStarted) {
            LogUtils.debug("DeviceHandler startUpdate mStartedUpdateFlag false");
            updateStarted = true;
            // updating must be true first, since scheduleUpdate posts nothing otherwise.
            // executeUpdate then polls once right away instead of waiting for the first delay.
            updating = true;
            scheduleUpdate();
            executeUpdate();
        }
    }

    /**
     * 停止更新(ondestory时调用)
     */
    public void stopUpdate() {
        // Unlike cancelUpdate, this also clears updateStarted, so a later startUpdate can begin
        // polling again.
        updateStarted = false;
        updating = false;
        removeMessages(MSG_UPDATE);
        removeMessages(MSG_UPDATE_RESUME);
    }

    /***
     * 定时执行更新
     */
    public void scheduleUpdate() {
        // Posts a single delayed MSG_UPDATE. handleMessage polls and calls back here, which keeps
        // the loop going until updating is cleared.
        if (updating) {
            LogUtils.debug("DeviceHandler startUpdateInner");
            sendEmptyMessageDelayed(MSG_UPDATE, updateInterval * 1000);
        }
    }

    /***
     * 取消定时更新
     */
    public void cancelUpdate() {
        // Pauses polling without clearing updateStarted, so startUpdate will not restart it; only
        // MSG_UPDATE_RESUME does. Clearing submitScheduled lets the next scheduleSubmitReset post
        // a fresh resume.
        updating = false;
        removeMessages(MSG_UPDATE);
        removeMessages(MSG_UPDATE_RESUME);
        submitScheduled = false;
    }

    /***
     * * 开始离线检查状态
     */
    public void startOfflineRefresh() {
        if (!offlineRefreshStarted) {
            // Guarded like startUpdate, so only one refresh loop runs.
            offlineRefreshStarted = true;
            offlineRefreshing = true;
            scheduleOfflineRefresh();
        }
    }

    /***
     * * 停止离线检查状态
     */
    public void stopOfflineRefresh() {
        offlineRefreshStarted = false;
        offlineRefreshing = false;
        removeMessages(MSG_OFFLINE_REFRESH);
    }

    /***
     * * 重新启动离线检查状态
     */
    public void scheduleOfflineRefresh() {
        if (offlineRefreshing) {
            // Refreshes immediately, then posts MSG_OFFLINE_REFRESH. That message calls back here
            // every DEFAULT_DELAY_MS (10 s) while offlineRefreshing stays true.
            executeOfflineRefresh();
            sendEmptyMessageDelayed(MSG_OFFLINE_REFRESH, DEFAULT_DELAY_MS);
        }
    }

    /***
     * * 关闭offline定时检查
     */
    public void cancelOfflineRefresh() {
        // Unlike stopOfflineRefresh, this leaves offlineRefreshStarted set, so startOfflineRefresh
        // cannot restart the loop afterwards.
        offlineRefreshing = false;
        removeMessages(MSG_OFFLINE_REFRESH);
    }

    /**
     * 开启定时恢复延时
     */
    public void scheduleSubmitReset() {
        // Only one resume is pending at a time. Because MSG_SUBMIT cancels first, each submit
        // pushes the resume back: with interval 5, submits at 0 s and 10 s resume polling at 25 s.
        if (!submitScheduled) {
            submitScheduled = true;
            sendEmptyMessageDelayed(MSG_UPDATE_RESUME, updateInterval * 3000);
        }

    }

    public void requestSubmit(String data) {
        // Queued rather than run directly, so the submit happens on the looper thread after any
        // messages already queued.
        Message msg = Message.obtain();
        msg.what = MSG_SUBMIT;
        msg.obj = data;
        sendMessage(msg);
    }

    private void executeOfflineRefresh() {
        // Skipped when nobody is logged in, though scheduleOfflineRefresh still reposts the next
        // refresh.
        if (LoginManager.isLoggedIn()) {

            LogUtils.info("DeviceHandler executeOffLineRefresh");
            DeviceManager.getInstance().refreshDeviceInfo(deviceId);
        }

    }

    public void executeUpdate() {
        if (LoginManager.isLoggedIn()) {
            LogUtils.info("DeviceHandler executeUpdate");
            // Nothing is requested while DeviceManager reports the device offline. The caller
            // still reschedules, so polling picks up again once the device is online.
            if (DeviceManager.getInstance().isDeviceOnline(deviceId)) {

                // 通过 eventbus 发送设备状态 (type 2: 运行数据, type 1: 配置数据)
                DeviceApi.getDeviceData(new ICallback<String>() {

                    @Override
                    public void onSuccess(final String jsonData, int resultCode) {
                        LogUtils.debug("DeviceHandler getRunonSuccess",
                                TextUtils.isEmpty(jsonData) ? "null" : jsonData);
                        if (!TextUtils.isEmpty(jsonData)) {
                            // updating is checked when the reply arrives, so replies that land
                            // after cancelUpdate, such as during a submit, are dropped instead of
                            // being cached and posted.
                            if (updating) {
                                DeviceLocalCacheManager.getInstance(deviceId).saveData(jsonData);
                                DeviceUpdateEvent event = new DeviceUpdateEvent();
                                event.type = 2;
                                event.data = jsonData;
                                EventBus.getDefault().post(event);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, final String msg, int defaltValue) {
                        // This error code sets the device's online status to "2" before the
                        // failure is reported.
                        if (code == 100022006) {
                            DeviceManager.getInstance().setDeviceOnlineStatus(deviceId, "2");

                        }
                        LogUtils.debug("DeviceHandler getRunonFailure", msg);
                        if (updating && LoginManager.isLoggedIn()) {

                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = 2;
                            event.code = code;
                            event.message = msg;
                            EventBus.getDefault().post(event);
                        }
                    }
                }, deviceId);

                // Issued after the data request; each reply is handled on its own and posts its
                // own event.
                DeviceApi.getDeviceConfig(new ICallback<String>() {
                    @Override
                    public void onSuccess(final String jsonData, int resultCode) {
                        LogUtils.debug("DeviceHandler getConfonSuccess",
                                TextUtils.isEmpty(jsonData) ? "null" : jsonData);

                        if (!TextUtils.isEmpty(jsonData)) {
                            if (updating && LoginManager.isLoggedIn()) {
                                // Writes the same cache entry that seeds updateData in the
                                // constructor and that HandlerDeviceSubmit fills before a submit.
                                DeviceLocalCacheManager.getInstance(deviceId).saveConf(jsonData);
                                DeviceUpdateEvent event = new DeviceUpdateEvent();
                                event.type = 1;
                                event.data = jsonData;
                                EventBus.getDefault().post(event);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int code, final String msg, int defaltValue) {
                        if (code == 100022006) {
                            DeviceManager.getInstance().setDeviceOnlineStatus(deviceId, "2");

                        }
                        LogUtils.debug("DeviceHandler getConfigonFailure", msg);
                        if (updating && LoginManager.isLoggedIn()) {
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = 1;
                            event.code = code;
                            event.message = msg;

                            EventBus.getDefault().post(event);
                        }
                    }
                }, deviceId);
            }
        }
    }

    private void executeSubmit(String modeString) {


        LogUtils.debug("DeviceHandler executeSubmit start:    " + modeString);

        // When nobody is logged in, no request is made and no DeviceSubmitEvent is posted.
        if (LoginManager.isLoggedIn()) {

            DeviceApi.setDeviceConfig(new ICallback<String>() {

                @Override
                public void onSuccess(final String jsonData, int resultCode) {


                    LogUtils.debug("DeviceHandler executeSubmit onSuccess:    " + jsonData);
                    // Success is marked by data alone; failure by code and message.
                    DeviceSubmitEvent event = new DeviceSubmitEvent();

                    event.data = jsonData;
                    EventBus.getDefault().post(event);
                }

                @Override
                public void onFailure(int code, final String msg, int defaltValue) {

                    LogUtils.debug("DeviceHandler executeSubmit onFailure:    " + code + "    " + msg);
                    DeviceSubmitEvent event = new DeviceSubmitEvent();
                    event.code = code;
                    event.message = msg;

                    EventBus.getDefault().post(event);

                }
            }, deviceId, modeString);

        }

    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {

            // Polls, then posts the next MSG_UPDATE; scheduleUpdate posts nothing once updating is
            // false.
            case MSG_UPDATE:
                executeUpdate();
                scheduleUpdate();
                break;
            case MSG_SUBMIT:
                // Pausing first makes any poll replies that arrive during the submit get dropped.
                // The resume is queued after the submit request.
                cancelUpdate();
                executeSubmit((String) msg.obj);
                scheduleSubmitReset();
                break;
            case MSG_UPDATE_RESUME:
                // Restarts polling after a submit; the first poll comes one interval later, not at
                // once.
                updating = true;
                submitScheduled = false;
                scheduleUpdate();
                break;
            case MSG_OFFLINE_REFRESH:
                scheduleOfflineRefresh();
                break;
            case MSG_SEND:
                // sending is raised before the send so the observer posts no update events
                // meanwhile. Any earlier reset is removed, and a new 5 s reset is posted
                // afterwards, so the flag drops even if the listener never reports.
                sending = true;
                cancelSendingReset();
                sendBinary((String) msg.obj);
                scheduleSendingReset();
                break;
            case MSG_RESET_SENDING:
                sending = false;
                break;

            default:
                break;
        }
    }

    private void cancelSendingReset() {
        this.removeMessages(MSG_RESET_SENDING);
    }

    private void scheduleSendingReset() {
        // Removing first keeps at most one reset pending.
        this.removeMessages(MSG_RESET_SENDING);
        this.sendEmptyMessageDelayed(MSG_RESET_SENDING, 5000);
    }

    public void registerObserver() {
        // The observer is built once and reused; unregisterObserver drops it, so the next call
        // builds a new one.
        if (observer == null) {
            observer = new IObserver() {
                @Override
                public void receive(PacketModel packet) {
                    if (packet == null) {
                        return;
                    }

                    DeviceModel deviceModel = DeviceManager.getInstance().getDeviceMap().get(deviceId);

                    // Packets from other devices are ignored by comparing MAC addresses
                    // case-insensitively. Nothing is posted when the device is not in
                    // DeviceManager's map.
                    if (deviceModel == null || !deviceModel.getMacAddress().equalsIgnoreCase(packet.getMacAddr())) {
                        return;
                    }

                    short command = packet.getCommand();
                    byte[] bytes = packet.getBody();

                    // Command-1 bodies become updateData and are posted as type 1; command-2
                    // bodies become confData and are posted as type 2, even when empty. Both stay
                    // silent while a binary send is in flight.
                    if (bytes != null && command == 1) {
                        updateData = parser.parse(command, bytes);
                        if (!sending && !TextUtils.isEmpty(updateData)) {
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = 1;
                            event.data = updateData;
                            EventBus.getDefault().post(event);
                        }
                    } else if (bytes != null && parser != null && command == 2) {
                        confData = parser.parse(command, bytes);
                        if (!sending) {
                            DeviceUpdateEvent event = new DeviceUpdateEvent();
                            event.type = 2;
                            event.data = confData;
                            EventBus.getDefault().post(event);
                        }
                    }

                    // Runs for every matching packet whatever its command and reposts the latest
                    // updateData. A command-1 packet therefore yields this type 1 event in
                    // addition to the one above.
                    if (!sending && !TextUtils.isEmpty(updateData)) {
                        DeviceUpdateEvent event = new DeviceUpdateEvent();
                        event.type = 1;
                        event.data = updateData;
                        EventBus.getDefault().post(event);
                    }
                }
            };
        }
        // The flag keeps the same observer from being registered twice.
        if (!observerRegistered) {
            observerRegistered = true;
            ServiceManager.registerObserver(observer);
        }
    }

    public void unregisterObserver() {
        if (observer != null) {
            // Clearing the flag and the observer lets registerObserver register afresh.
            ServiceManager.unregisterObserver(observer);
            observerRegistered = false;
            observer = null;
        }
    }

    public void requestSend(String data) {
        // Sends run on the looper through MSG_SEND, which also manages the sending flag around
        // sendBinary.
        Message msg = Message.obtain();
        msg.what = MSG_SEND;
        msg.obj = data;
        sendMessage(msg);
    }

    public void sendBinary(String modeString) {
        if (modeString != null) {
            // A null string or a null encoding sends nothing and posts no event. The sending flag
            // then falls only when the 5 s reset fires.
            byte[] bytes = parser.encode(modeString);
            if (bytes != null) {
                try {
                    LogUtils.info("DeviceHandler 小循环提交数据(二进制): " + StringUtils.bytesToString(bytes));
                    DeviceManager.getInstance().sendData(bytes, DeviceManager.getInstance().getDeviceMap().get(deviceId), new OnSendListener() {
                        @Override
                        public void onSendFailed(int i, Object data) {
                            // Send failures clear sending at once and are reported as a
                            // DeviceSubmitEvent with code -12.
                            sending = false;
                            DeviceSubmitEvent event = new DeviceSubmitEvent();
                            event.code = -12;
                            event.message = "小循环控制失败";
                            EventBus.getDefault().post(event);
                        }

                        @Override
                        public void onSendSucess(int i, Object data) {
                            sending = false;
                            DeviceSubmitEvent event = new DeviceSubmitEvent();
                            // The reply is taken as a PacketModel and parsed into updateData; an
                            // empty parse posts nothing.
                            PacketModel packet = (PacketModel) data;
                            short command = packet.getCommand();
                            byte[] bytes = packet.getBody();
                            updateData = parser.parse(command, bytes);
                            if (!TextUtils.isEmpty(updateData)) {
                                event.data = updateData;
                                EventBus.getDefault().post(event);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Exceptions from sendData are only printed: no event is posted, and sending
                    // waits for the timed reset.
                    e.printStackTrace();
                }
            }
        }
    }

}
