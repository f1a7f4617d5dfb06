/*
 * Answers online-status queries by reading DeviceManager's device registry. It returns unknown (2)
 * for a null ID, a null model or an ID the registry lacks. Its status strings match
 * DeviceManager's. Link-type checks read a per-device mask held in this class's own map, separate
 * from the one DeviceManager fills.
 */
package com.calsalio.device.biz;

import com.calsalio.device.model.DeviceModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DeviceOnlineManger {

    public static final String STATUS_ONLINE = "1";
    public static final String STATUS_OFFLINE = "0";
    public static final String STATUS_UNKNOWN = "2";
    /**
     * Created once, lazily, by getInstance under the class lock.
     */
    private static DeviceOnlineManger instance;
    private Map<String, Byte> linkTypesByDevice =
            Collections.synchronizedMap(new HashMap<String, Byte>());

    public static DeviceOnlineManger getInstance() {
        if (instance == null) {
            synchronized (DeviceOnlineManger.class) {
                if (instance == null) {
                    instance = new DeviceOnlineManger();
                }
            }
        }
        return instance;
    }

    private DeviceOnlineManger() {
    }

    /**
     * 通过 deviceId 获取 指定设备在线状态
     *
     * @return the online status
     */
    public String getOnlineStatus(String deviceId) {
        if (deviceId == null) {
            return STATUS_UNKNOWN;
        }

        if (!DeviceManager.getInstance().containsDevice(deviceId)) {
            return STATUS_UNKNOWN;
        }
        return DeviceManager.getInstance().getDeviceMap().get(deviceId).getOnlineStatus();
    }

    /**
     * 通过 deviceModle 获取 指定设备在线状态
     *
     * @return the online status
     */
    public String getOnlineStatus(DeviceModel deviceModel) {
        if (deviceModel == null || deviceModel.getDeviceId() == null) {
            return STATUS_UNKNOWN;
        }

        if (!DeviceManager.getInstance().containsDevice(deviceModel.getDeviceId())) {
            return STATUS_UNKNOWN;
        }
        return DeviceManager.getInstance()
                .getDeviceMap()
                .get(deviceModel.getDeviceId())
                .getOnlineStatus();
    }

    public byte getLinkTypes(String deviceId) {
        Byte linkTypes = linkTypesByDevice.get(deviceId);
        // Unboxes the stored Byte; a missing entry reads as mask 0, which makes the SmartLink
        // check false.
        return linkTypes == null ? 0 : linkTypes;
    }

    public boolean isSmartLinkEnabled(String deviceId) {
        return (getLinkTypes(deviceId) & DeviceManager.SMARTLINK_FLAG)
                == DeviceManager.SMARTLINK_FLAG;
    }

    public boolean isSmartLinkOffline(String deviceId) {
        // True only for a registered device with status 0 whose mask in this class has the
        // SmartLink bit; any other status gives false.
        Map<String, DeviceModel> deviceMap = DeviceManager.getInstance().getDeviceMap();
        return deviceMap != null && deviceMap.containsKey(deviceId)
                ? !(deviceMap.get(deviceId).getOnlineStatus().equals(STATUS_OFFLINE))
                ? false
                : isSmartLinkEnabled(deviceId)
                : false;
    }
}
