/*
 * Handler bound to the given Looper that processes device data strings posted with sendData and,
 * after each one, arms a delayed timeout message. timeoutPending stops later data messages from
 * queuing more timeouts until the pending one arrives and clears the flag.
 */
package com.calsalio.device.biz.controlhandler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class UdpDeviceHandler extends Handler {

    // ==================== 消息常量 ====================
    public static final int MSG_DATA = 2;
    public static final int MSG_TIMEOUT = 3;

    // ==================== 成员变量 ====================
    private String deviceId;
    /**
     * Multiplied by 3000 in scheduleTimeout, so the default 5 gives a 15000 ms delay.
     */
    private volatile int timeoutSeconds = 5;
    private volatile boolean timeoutPending = false;

    private void resetState() {
    }

    private void handleData(String data) {
    }

    // ==================== 构造方法 ====================

    public UdpDeviceHandler(String deviceId, android.os.Looper looper) {
        super(looper);
        this.deviceId = deviceId;
    }

    // ==================== 外部接口 ====================

    /**
     * 设置超时时间
     * @param seconds 超时时间，实际延时为该值乘以3000毫秒
     */
    public void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }

    /**
     * 触发超时检测
     */
    public void scheduleTimeout() {
        if (timeoutPending)
            return;
        timeoutPending = true;
        // Calling setTimeoutSeconds while a timeout is pending changes only the next delay, not
        // the one already queued.
        sendEmptyMessageDelayed(MSG_TIMEOUT, timeoutSeconds * 3000);
    }

    /**
     * 发送数据进行处理
     * @param data 设备数据
     */
    public void sendData(String data) {
        Message msg = Message.obtain();
        msg.what = MSG_DATA;
        msg.obj = data;
        sendMessage(msg);
    }

    // ==================== 消息处理 ====================
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_DATA:
                handleData((String) msg.obj);
                scheduleTimeout();
                break;

            case MSG_TIMEOUT:
                // Clearing the flag here lets the next data message schedule a fresh timeout.
                timeoutPending = false;
                break;
        }
    }

}
