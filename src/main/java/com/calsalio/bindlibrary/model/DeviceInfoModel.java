/*
 * Holds one device type, product or scanned device, as parsed by Gson from catalog JSON and passed
 * between the bind screens. Being Serializable lets a whole instance travel as an intent extra, as
 * BindDeviceSubTypeActivity does under the key "DeviceInfoModel". Each getter and setter only
 * reads or writes its own field, with no checks.
 */
package com.calsalio.bindlibrary.model;

import java.io.Serializable;

/**
 * 配网目录里的一种设备类型或产品，或从二维码读出的设备；把路由器密码带到绑定那一步
 */
public class DeviceInfoModel implements Serializable {
    /**
     * Gson fills fields by name, so JSON keys must match these names exactly. A missing key leaves
     * 0, null or false.
     */
    private int deviceTypeId;
    private int deviceSubtypeId;
    private int deviceBrandId;
    /**
     * BindDeviceSubTypeActivity sends a product with bindType 2 to BindScanActivity and every
     * other value, 0 included, to BindWifiActivity.
     */
    private int bindType;
    private int moduleId;
    private int moduleType;
    private int productId;
    private int qrCodeSrc;
    private String macAddress;
    private String deviceSubtypeName;
    /**
     * toString leaves this out, so printing or logging the model never includes the password.
     */
    private String routerPass;
    private String deviceIcon;
    private String productIcon;
    private String moduleName;
    private String radiocastName;
    private String productCode;
    private String productName;
    private String deviceTypeIcon;
    private String deviceTypeName;
    /**
     * Renaming this field changes the JSON key that Gson looks for.
     */
    private boolean openPlatrom;

    public int getDeviceTypeId() {
        return deviceTypeId;
    }

    public void setDeviceTypeId(int deviceTypeId) {
        this.deviceTypeId = deviceTypeId;
    }

    public int getDeviceSubtypeId() {
        return deviceSubtypeId;
    }

    public void setDeviceSubtypeId(int deviceSubtypeId) {
        this.deviceSubtypeId = deviceSubtypeId;
    }

    public int getDeviceBrandId() {
        return deviceBrandId;
    }

    public void setDeviceBrandId(int deviceBrandId) {
        this.deviceBrandId = deviceBrandId;
    }

    public int getBindType() {
        return bindType;
    }

    public void setBindType(int bindType) {
        this.bindType = bindType;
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

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public int getQrCodeSrc() {
        return qrCodeSrc;
    }

    public void setQrCodeSrc(int qrCodeSrc) {
        this.qrCodeSrc = qrCodeSrc;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceSubtypeName() {
        return deviceSubtypeName;
    }

    public void setDeviceSubtypeName(String deviceSubtypeName) {
        this.deviceSubtypeName = deviceSubtypeName;
    }

    public String getRouterPass() {
        return routerPass;
    }

    public void setRouterPass(String routerPass) {
        this.routerPass = routerPass;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getProductIcon() {
        return productIcon;
    }

    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getRadiocastName() {
        return radiocastName;
    }

    public void setRadiocastName(String radiocastName) {
        this.radiocastName = radiocastName;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceTypeIcon() {
        return deviceTypeIcon;
    }

    public void setDeviceTypeIcon(String deviceTypeIcon) {
        this.deviceTypeIcon = deviceTypeIcon;
    }

    public String getDeviceTypeName() {
        return deviceTypeName;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }

    public boolean isOpenPlatrom() {
        return openPlatrom;
    }

    public void setOpenPlatrom(boolean openPlatrom) {
        this.openPlatrom = openPlatrom;
    }

    @Override
    public String toString() {
        return "DeviceInfoModel{type=" + deviceTypeId + "/" + deviceSubtypeId + ", brand=" + deviceBrandId + ", product=" + productId
                + ", bindType=" + bindType + ", module=" + moduleId + ", mac=" + macAddress + ", qr=" + qrCodeSrc + "}";
    }
}
