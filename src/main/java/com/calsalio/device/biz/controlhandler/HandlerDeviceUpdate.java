/*
 * Chooses how one device's data is refreshed and drives a DeviceHandler to match: timed updates
 * while the device is online, UDP packet observation when DeviceManager reports it
 * SmartLink-offline, and offline refresh when its model status is "2". updateDeviceData first
 * syncs the stored online status with the MAC check, then picks one branch and stops the other
 * modes. stopUpdate shuts every mode down and cancels the device's queued network requests. All
 * status goes through the DeviceManager singleton, so the device must already be in its device
 * map.
 */
package com.calsalio.device.biz.controlhandler;

import com.calsalio.account.manager.LoginManager;
import com.calsalio.common.business.manager.NetworkQueueManager;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.SmartLinkManager;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.model.DeviceModel;

/**
 * 设备数据更新管理类
 * 使用DeviceHandler根据设备状态在大循环、小循环与离线刷新之间切换
 */
public class HandlerDeviceUpdate {

    // ==================== 常量 ====================
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    // ==================== 核心成员 ====================
    private String deviceId;
    private IUdpModelParser parser;
    private DeviceHandler handler;

    // ==================== 状态管理 ====================
    private volatile boolean largeCycleRunning = false;

    // ==================== 构造方法 ====================

    /**
     * 构造方法
     * @param deviceId 设备ID
     * @param parser 解析器接口
     * @param handler 设备Handler实例
     */
    public HandlerDeviceUpdate(String deviceId, IUdpModelParser parser, DeviceHandler handler) {
        this.deviceId = deviceId;
        this.parser = parser;
        this.handler = handler;
    }

    // ==================== 设备状态管理 ====================

    /**
     * 设置设备在线状态
     * @param onlineStatus 在线状态
     */
    public void setDeviceStatus(String onlineStatus) {
        // Writes straight to DeviceManager. The next updateDeviceData call overwrites this value
        // if it disagrees with the MAC check.
        DeviceManager.getInstance().setDeviceOnlineStatus(deviceId, onlineStatus);
    }

    /**
     * 手动触发更新
     */
    public void triggerDeviceRefresh() {
        // Asks the handler for one update whatever mode is active. No login or device check is
        // made here.
        handler.executeUpdate();
    }

    /**
     * 设置更新间隔
     * @param time 间隔时间
     */
    public void setRefreshInterval(int time) {
        handler.setUpdateInterval(time);
    }

    // ==================== 数据更新控制 ====================

    /**
     * 开始更新设备数据
     * 根据设备在线状态自动选择：
     * 1. 未登录：不做任何操作
     * 2. 大循环
     * 3. 小循环
     * 4. 离线刷新
     */
    public void updateDeviceData() {
        // Returns without touching any mode, so whatever mode was running keeps running.
        if (!LoginManager.isLoggedIn()) {
            return;
        }

        // Both the map and the entry must exist, because every later step looks the device up by
        // id.
        if (DeviceManager.getInstance().getDeviceMap() == null ||
            DeviceManager.getInstance().getDeviceMap().get(deviceId) == null) {
            LogUtils.log("DataUpdate", "device not exist  you need init device　list first and make sure deviceId exist in deviceList");
            return;
        }

        // 检查设备是否在线
        boolean isOnline = SmartLinkManager.isMacOnline(DeviceManager.getInstance().getDeviceMap().get(deviceId));
        // The stored status changes only on a mismatch: "0" when the MAC check says online, "1"
        // when it says offline and the status was "0". For example, online with a stored "2"
        // becomes "0", while offline with a stored "2" stays "2".
        if (isOnline && !DeviceManager.getInstance().getOnlineStatus(deviceId).equals("0")) {
            DeviceManager.getInstance().setDeviceOnlineStatus(deviceId, "0");
        } else if (!isOnline && DeviceManager.getInstance().getOnlineStatus(deviceId)
                .equals("0")) {
            DeviceManager.getInstance().setDeviceOnlineStatus(deviceId, "1");
        }

        LogUtils.log("DataUpdate", "更新数据当前设备小循环是否在线 " + isOnline);

        // 大循环
        if (DeviceManager.getInstance().isDeviceOnline(deviceId) && !largeCycleRunning) {
            largeCycleRunning = true;

            // 停止接收udp包体
            handler.unregisterObserver();
            // 启动定时更新
            if (handler != null) {
                handler.startUpdate();
                handler.stopOfflineRefresh();
            }

            LogUtils.log("DataUpdate", "进入大循环更新数据");
        }
        // 小循环
        else if (DeviceManager.getInstance().isSmartLinkOffline(deviceId)) {
            largeCycleRunning = false;

            if (handler != null) {
                handler.stopUpdate();
                handler.stopOfflineRefresh();
            }

            // 启动接收udp包体
            handler.registerObserver();
            LogUtils.log("DataUpdate", "进入小循环更新数据");
        }
        // 离线刷新
        else if (DeviceManager.getInstance().getDeviceMap().get(deviceId).getOnlineStatus().equals("2")) {
            largeCycleRunning = false;

            // 停止接收udp包体
            handler.unregisterObserver();
            // 停止实时请求，启动离线刷新
            if (handler != null) {
                handler.stopUpdate();
                handler.startOfflineRefresh();
            }

            LogUtils.log("DataUpdate", "进入离线刷新");
        }
    }

    /**
     * 停止更新
     * 停止所有更新循环和请求
     */
    public void stopUpdate() {
        // Clearing the flag lets the next updateDeviceData call enter the timed-update branch
        // again.
        largeCycleRunning = false;

        // 取消该设备的网络请求
        NetworkQueueManager.getInstance().cancelRequests(deviceId);
        // 停止接收udp包体
        handler.unregisterObserver();
        // 停止所有模式
        if (handler != null) {
            handler.stopUpdate();
            handler.stopOfflineRefresh();
        }
    }

    // ==================== 生命周期 ====================

    public void onStart() {
    }

    public void onStop() {
    }
}
