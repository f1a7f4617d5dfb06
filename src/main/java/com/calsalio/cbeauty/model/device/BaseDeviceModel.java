/*
 * Describes one device entry: display title, description and icon, type and subtype ids, a numeric
 * device type, a Class linked to the entry, and an optional attached DeviceModel. The constructor
 * fills every field except the DeviceModel, which stays null until setmDeviceDetailsModel is
 * called. clone gives a field-by-field copy, so a copy can take its own DeviceModel without
 * changing the source entry.
 */
package com.calsalio.cbeauty.model.device;

import com.calsalio.device.model.DeviceModel;

public class BaseDeviceModel implements Cloneable {

    /**
     * Only holds the Class object; nothing in this class instantiates it.
     */
    private Class<?> actClass;
    private String deviceTypeId;    //设备类型id
    private String deviceSubTypeId; //子设备类型id
    private String title;           //标题
    private int devType;            //兼容接口请求扫描二维码时设备类型值
    private int icon;               //图片
    private String desc;            //描述
    /**
     * Not a constructor argument. It stays null until the setter runs, and toString prints it
     * through its own toString, or as null.
     */
    private DeviceModel mDeviceDetailsModel;
    /**
     * The parameter order (title, desc, icon, deviceTypeId, deviceSubTypeId, devType, actClass)
     * differs from the field order. The two id strings are adjacent and share a type, so swapping
     * them at a call site still compiles.
     */
    public BaseDeviceModel(String title, String desc, int icon, String deviceTypeId, String deviceSubTypeId, int devType, Class<?> actClass) {
        this.actClass = actClass;
        this.desc = desc;
        this.deviceSubTypeId = deviceSubTypeId;
        this.deviceTypeId = deviceTypeId;
        this.devType = devType;
        this.icon = icon;
        this.title = title;
    }

    /**
     * Object.clone copies each field's value, so actClass and mDeviceDetailsModel are shared with
     * the original rather than duplicated. A change inside the shared DeviceModel shows through
     * both entries. Callers must cast the returned Object.
     */
    @Override
    public Object clone() {
        // Because the class implements Cloneable, super.clone does not throw here. Without that
        // interface the exception would be swallowed and null returned.
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
        }
        return obj;
    }

    public Class<?> getActClass() {
        return actClass;
    }

    public void setActClass(Class<?> actClass) {
        this.actClass = actClass;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDeviceSubTypeId() {
        return deviceSubTypeId;
    }

    public void setDeviceSubTypeId(String deviceSubTypeId) {
        this.deviceSubTypeId = deviceSubTypeId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(String deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public DeviceModel getmDeviceDetailsModel() {
        return mDeviceDetailsModel;
    }

    public void setmDeviceDetailsModel(DeviceModel mDeviceDetailsModel) {
        this.mDeviceDetailsModel = mDeviceDetailsModel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        return "BaseDeviceModel{" +
                "actClass=" + actClass +
                ", deviceTypeId='" + deviceTypeId + '\'' +
                ", deviceSubTypeId='" + deviceSubTypeId + '\'' +
                ", title='" + title + '\'' +
                ", devType=" + devType +
                ", icon=" + icon +
                ", desc='" + desc + '\'' +
                ", mDeviceDetailsModel=" + mDeviceDetailsModel +
                '}';
    }
}
