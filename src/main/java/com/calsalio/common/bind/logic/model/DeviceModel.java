/*
 * Holds product, module and device details for one device as a serializable bean of fields with
 * getters and setters. Many fields are also public, so direct writes and setters change the same
 * state. scanResult and bleDetailBean are transient, so a deserialized copy has both null while
 * the other fields are restored. reqCount changes only through autoMatic.
 */
package com.calsalio.common.bind.logic.model;

import android.net.wifi.ScanResult;

import com.calsalio.common.bind.logic.ble.extral.model.BelDetailBean;

import java.io.Serializable;
import java.util.Arrays;

public class DeviceModel implements Serializable {

    /**
     * Declared explicitly, so Java serialization checks this value instead of one computed from
     * the class shape. Adding or removing fields then still lets old streams load, with defaults
     * for fields they lack.
     */
    private static final long serialVersionUID = 1L;
    //产品信息
    private String productName;//产品名称
    private String productCode;//产品编码
    private String productIcon;//产品图标
    private int moduleId;//模块ID
    private int moduleType;//模块类型ID
    private String moduleName;//模块名称
    private String remark;//设备状态描述信息
    //设备信息
    private String deviceSsisName;
    /**
     * This field and the other public ones (deviceType through imgUril, deviceType_v42, ip) can be
     * written directly as well as through their setters.
     */
    public String deviceId;
    private String userKey;
    public String deviceType;//设备类型
    public String deviceSubType;//设备子类型
    public String ramark;//设备描述
    public String deviceMac;
    public String deviceIcon;
    public int deviceMode;//设备模式
    public int deviceState;//设备状态
    public String bindTime;//绑定时间
    public int defaultId;
    public String deviceName;
    public String imgUril;//设备默认地址
    private int deviceBrandId;//设备品牌
    /**
     * Stored as a signed byte, as is protocolType, so (byte) 0x80 reads back as -128.
     */
    private byte protocolVersion;//协议版本
    private byte protocolType;//协议类型
    /**
     * Starts at 1, unlike deviceBindStatus, which is a separate field starting at 0.
     */
    private int bindStatus = 1;
    private boolean isOpenPlatform = false;
    /**
     * The setter stores the caller's array itself, so later changes to that array show up here and
     * in toString.
     */
    public byte[] deviceType_v42;//设备类型
    private int deviceBindStatus;
    public String ip;//局域网IP
    private boolean bCheck = false;
    /**
     * Has no setter; it starts at 0 and rises by one per autoMatic call.
     */
    private int reqCount;
    private int signal;
    private String radiocastName;
    private int bindType;

    private int productId;//sp码

    /**
     * Skipped by Java serialization, so it must be set again after loading a copy.
     */
    private transient ScanResult scanResult;

    private int qrCodeSrc;//生成二维码的src

    /**
     * Must hold a Serializable object or null for the model to serialize; otherwise writeObject
     * throws NotSerializableException.
     */
    private Object json;


    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getModuleId() {
        return moduleId;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    //调试消息的JSON
    public Object getJson() {
        return json;
    }

    public void setJson(Object json) {
        this.json = json;
    }


    public int getQrCodeSrc() {
        return qrCodeSrc;
    }

    public void setQrCodeSrc(int qrCodeSrc) {
        this.qrCodeSrc = qrCodeSrc;
    }

    /**
     * Includes the transient fields and calls toString on scanResult, json and bleDetailBean. The
     * array is printed element by element via Arrays.toString, or as "null".
     */
    @Override
    public String toString() {
        return "DeviceModel{" +
                "productName='" + productName + '\'' +
                ", productCode='" + productCode + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", moduleId=" + moduleId +
                ", moduleType=" + moduleType +
                ", moduleName='" + moduleName + '\'' +
                ", remark='" + remark + '\'' +
                ", deviceSsisName='" + deviceSsisName + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", userKey='" + userKey + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceSubType='" + deviceSubType + '\'' +
                ", ramark='" + ramark + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", imgUril='" + imgUril + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", defaultId=" + defaultId +
                ", deviceMode=" + deviceMode +
                ", deviceState=" + deviceState +
                ", bindTime='" + bindTime + '\'' +
                ", signal=" + signal +
                ", deviceType_v42=" + Arrays.toString(deviceType_v42) +
                ", ip='" + ip + '\'' +
                ", deviceBrandId=" + deviceBrandId +
                ", protocolVersion=" + protocolVersion +
                ", protocolType=" + protocolType +
                ", bCheck=" + bCheck +
                ", reqCount=" + reqCount +
                ", deviceBindStatus=" + deviceBindStatus +
                ", bindType=" + bindType +
                ", productId=" + productId +
                ", bindStatus=" + bindStatus +
                ", isOpenPlatform=" + isOpenPlatform +
                ", scanResult=" + scanResult +
                ", radiocastName='" + radiocastName + '\'' +
                ", json='" + json + '\'' +
                ", bleDetailBean=" + bleDetailBean +
                '}';
    }

    public String getRadiocastName() {
        return radiocastName;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    /**
     * setIsOpenPlatform and setOpenPlatform write the same field, so either one can be used.
     */
    public void setIsOpenPlatform(boolean openPlatform) {
        isOpenPlatform = openPlatform;
    }

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public boolean isOpenPlatform() {
        return isOpenPlatform;
    }

    public void setOpenPlatform(boolean openPlatform) {
        isOpenPlatform = openPlatform;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void setScanResult(ScanResult scanResult) {
        this.scanResult = scanResult;
    }

    public String getDeviceSsisName() {
        return deviceSsisName;
    }

    public void setDeviceSsisName(String deviceSsisName) {
        this.deviceSsisName = deviceSsisName;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
    }

    public String getUserKey() {
        return userKey;
    }

    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }


    public int getDeviceBindStatus() {
        return deviceBindStatus;
    }

    public void setDeviceBindStatus(int deviceBindStatus) {
        this.deviceBindStatus = deviceBindStatus;
    }


    //请求次数统计
    public void autoMatic() {
        reqCount++;
    }

    public int getReqCount() {
        return reqCount;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public byte[] getDeviceType_v42() {
        return deviceType_v42;
    }

    public void setDeviceType_v42(byte[] deviceType_v42) {
        this.deviceType_v42 = deviceType_v42;
    }

    public int getBindStatus() {
        return bindStatus;
    }

    /**
     * Overwrites the starting value of 1.
     */
    public void setBindStatus(int bindStatus) {
        this.bindStatus = bindStatus;
    }

    public boolean isbCheck() {
        return bCheck;
    }

    public void setbCheck(boolean bCheck) {
        this.bCheck = bCheck;
    }


    public byte getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(byte protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public String getBindTime() {
        return bindTime;
    }

    public void setBindTime(String bindTime) {
        this.bindTime = bindTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }


    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public String getRamark() {
        return ramark;
    }

    public void setRamark(String ramark) {
        this.ramark = ramark;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getImgUril() {
        return imgUril;
    }

    public void setImgUril(String imgUril) {
        this.imgUril = imgUril;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDefaultId() {
        return defaultId;
    }

    public void setDefaultId(int defaultId) {
        this.defaultId = defaultId;
    }

    public int getDeviceMode() {
        return deviceMode;
    }

    public void setDeviceMode(int deviceMode) {
        this.deviceMode = deviceMode;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(int deviceState) {
        this.deviceState = deviceState;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public byte getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(byte protocolType) {
        this.protocolType = protocolType;
    }

    public int getSignal() {
        return signal;
    }

    public void setSignal(int signal) {
        this.signal = signal;
    }

    //蓝牙的JavaBean
    private transient BelDetailBean bleDetailBean;

    public BelDetailBean getBleDetailBean() {
        return bleDetailBean;
    }

    /**
     * Keeps the reference, so later changes to the same BelDetailBean are visible through
     * getBleDetailBean.
     */
    public void setBleDetailBean(BelDetailBean bleDetailBean) {
        this.bleDetailBean = bleDetailBean;
    }
}
