/*
 * Describes one device: its id, icon and product icon, its type and subtype as both ids and names,
 * and an online status held as an int. Every setter but setDeviceIcon returns void.
 */
package com.calsalio.cbeauty.model.skin;

public class SkinDevices {

    private String deviceId;
    private String deviceIcon;
    private int deviceTypeId;
    private int deviceSubtypeId;
    /**
     * A raw int with no named constants here, so this class gives no meaning to its values.
     */
    private int onlineStatus;
    private String deviceSubtypeName;
    private String deviceTypeName;
    private String productIcon;


    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    /**
     * Returns this so a call can chain, as in new
     * SkinDevices().setDeviceIcon(icon).getDeviceIcon(). java.beans introspection counts only void
     * setters as property writers, so tools built on it may treat deviceIcon as read-only.
     */
    public SkinDevices setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
        return this;
    }
}
