/*
 * A lazily created single instance that forwards each callback request to a delegate IBindManager.
 * Until setBindManager has given it a delegate, the three callback getters throw an Exception. The
 * HTTP helper methods all go through getHttpCallBack, so they throw in that state too.
 * setBindManager copies the delegate's BindNeedModel reference at that moment, and
 * getBindNeedModel and getBindConfig both return that stored reference.
 */
package com.calsalio.common.bind.logic.maneger.impl;

import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.maneger.IBindManager;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;

/**
 * Description:配网管理工具类<br>
 */
public class BindManager implements IBindManager {

    private static BindManager instance = null;
    private IBindManager bindManager;
    private BindNeedModel bindNeedModel;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static BindManager getInstance(){
        if(instance == null){
            instance = new BindManager();
        }
        return instance;
    }

    public IBindManager getBindManager() {
        return bindManager;
    }

    public void setBindNeedModel(BindNeedModel bindNeedModel) {
        this.bindNeedModel = bindNeedModel;
    }

    /**
     * bindManager must be non-null, because getBindNeedModel is called on it right away.
     */
    public void setBindManager(IBindManager bindManager) {
        this.bindManager = bindManager;
        setBindNeedModel(bindManager.getBindNeedModel());
    }

    @Override
    public IWiFiCallBack<String, Object> getWiFiCallBack() throws Exception {
        if(bindManager == null){
            throw new Exception("iWifiBindManager is null");
        }
        return bindManager.getWiFiCallBack();
    }

    @Override
    public IBleCallBack getBleCallBack() throws Exception{
        if(bindManager == null){
            throw new Exception("iWifiBindManager is null");
        }
        return bindManager.getBleCallBack();
    }

    @Override
    public IHttpCallBack getHttpCallBack() throws Exception {
        if(bindManager == null){
            throw new Exception("iWifiBindManager is null");
        }
        return bindManager.getHttpCallBack();
    }

    @Override
    public BindNeedModel getBindNeedModel() {
        return this.bindNeedModel;
    }

    /**
     * 配网过程中改写的服务器地址和用户密钥，与 getBindNeedModel 是同一个对象
     */
    public BindNeedModel getBindConfig() {
        return this.bindNeedModel;
    }

    public IBleCallBack getBle() throws Exception {
        return getBleCallBack();
    }

    /**
     * 配网用到的云端请求都经由 getHttpCallBack 发出
     */
    public BindManager getHttpApi() {
        return this;
    }

    public void queryBindStatus(String deviceId, IHttpReqListener listener) throws Exception {
        getHttpCallBack().requestGet(deviceId, listener);
    }

    /**
     * 把设备绑定到当前用户，deviceId 为空时由云端分配
     */
    public void submitDeviceInfo(String mac, int productId, String deviceId, IHttpReqListener listener) throws Exception {
        getHttpCallBack().requestWithType(mac, productId, deviceId, listener);
    }

    public void getServerConfig(IHttpReqListener listener) throws Exception {
        // Only hands the listener to setReqListener; nothing else is called here.
        getHttpCallBack().setReqListener(listener);
    }

    public void bindByType(String mac, String brandId, String type, String subType, String bindType, int protocol, IHttpReqListener listener) throws Exception {
        getHttpCallBack().requestWithParams(mac, brandId, type, subType, bindType, protocol, listener);
    }
}
