/*
 * Base for callbacks on device online state. It holds the set of device IDs a subscriber watches,
 * and subclasses supply onDeviceOnlineChanged. The adders skip null IDs, the single-ID constructor
 * also skips empty ones, and clearing empties the shared DeviceBindMap.deviceIpMap as well.
 */
package com.calsalio.UdpCore.keepalive;

import android.text.TextUtils;

import com.calsalio.UdpCore.Utils.DeviceBindMap;

import java.util.HashSet;

/**
 * Description:监听设备在线事件
 */
public abstract class OnDeviceOnlineListener {

    /**
     * A HashSet, so adding an ID twice keeps one entry.
     */
    private HashSet<String> deviceIds = new HashSet<String>();
    public OnDeviceOnlineListener() {

    }

    public OnDeviceOnlineListener(String deviceId) {
        if (!TextUtils.isEmpty(deviceId))
            deviceIds.add(deviceId);
    }

    public OnDeviceOnlineListener(HashSet<String> deviceId) {
        deviceIds.addAll(deviceId);
    }

    /**
     * Returns the set itself, so changes made by a caller alter what this listener watches.
     */
    public HashSet<String> getDeviceIds() {
        return deviceIds;
    }

    public void addDeviceId(String deviceId) {
        if (deviceId != null)
            deviceIds.add(deviceId);
    }

    public void addDeviceIds(HashSet deviceIds) {
        if (deviceIds != null)
            this.deviceIds.addAll(deviceIds);
    }

    public void clearDeviceIds() //清除设备列表
    {
        deviceIds.clear();
        // This empties the process-wide device-to-IP map for every listener, not only the IDs this
        // one held.
        DeviceBindMap.deviceIpMap.clear();
    }

    /**
     * 设备在线状态变更
     * @param isOnline
     */
    public abstract void onDeviceOnlineChanged(boolean isOnline, String deviceId);

}
