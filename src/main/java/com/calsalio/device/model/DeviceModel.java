/*
 * Describes one device with its product, room, type and binding data. As a LitePal DataSupport
 * subclass its fields map to columns of a local table, and as a Serializable it can be put in
 * intents and bundles. Only the name, online status, room id and name, and product icon have
 * setters. Every other field is filled by deserialization or the database.
 */
package com.calsalio.device.model;

import org.litepal.crud.DataSupport;

import java.io.Serializable;
import java.util.Map;

/**
 * A device bound to (share "2") or shared with the user, as the cloud returns it (v1/device/getBind,
 * v1/device/getDeviceInfo) and as cached in the local DeviceModel table.
 */
public class DeviceModel extends DataSupport implements Serializable {
    private String deviceId;
    private String deviceName;
    private String macAddress;
    /** "0" offline, "1" online, "2" unknown */
    private String onlineStatus;
    private String share;
    private String roomId;
    private String roomName;
    private String productId;
    private String productName;
    private String productIcon;
    private String productCode;
    private String deviceTypeId;
    private String deviceSubtypeId;
    private String deviceSubtypeName;
    private String deviceBrandId;
    private String moduleType;
    private String bindTime;
    private String authUserId;
    private String userKey;
    /**
     * Version data kept as an untyped map, so each value's runtime class depends on the parser;
     * when Gson fills it, numbers come back as Double by default.
     */
    private Map<String, Object> deviceVersion;

    public String getDeviceId() { return deviceId; }
    public String getDeviceName() { return deviceName; }
    public void setDeviceName(String deviceName) { this.deviceName = deviceName; }
    public String getMacAddress() { return macAddress; }
    public String getOnlineStatus() { return onlineStatus; }
    public void setOnlineStatus(String onlineStatus) { this.onlineStatus = onlineStatus; }
    public String getShare() { return share; }
    public String getRoomId() { return roomId; }
    public void setRoomId(String roomId) { this.roomId = roomId; }
    public String getRoomName() { return roomName; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getProductIcon() { return productIcon; }
    public void setProductIcon(String productIcon) { this.productIcon = productIcon; }
    public String getProductCode() { return productCode; }
    public String getDeviceTypeId() { return deviceTypeId; }
    public String getDeviceSubtypeId() { return deviceSubtypeId; }
    public String getDeviceSubtypeName() { return deviceSubtypeName; }
    public String getDeviceBrandId() { return deviceBrandId; }
    public String getModuleType() { return moduleType; }
    public String getBindTime() { return bindTime; }
    public String getAuthUserId() { return authUserId; }
    public String getUserKey() { return userKey; }
    /**
     * Returns the stored map itself, not a copy, so changes made through it alter this model.
     */
    public Map<String, Object> getDeviceVersion() { return deviceVersion; }
}
