package com.calsalio.UdpCore.Utils;

import com.calsalio.wifi.common.model.DeviceModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** LAN bind caches: local ip to device MAC, device MAC to ip, and the last header seen per MAC. */
public class DeviceBindMap {
    public static Map<String, String> ipDeviceMap = new ConcurrentHashMap<String, String>();
    public static Map<String, String> deviceIpMap = new ConcurrentHashMap<String, String>();
    public static Map<String, DeviceModel> deviceMap = new ConcurrentHashMap<String, DeviceModel>();
}
