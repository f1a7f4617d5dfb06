package com;

import android.content.Context;

/**
 * 一种 WiFi 一键配网发包方式的共同形状：设置路由器名称和密码，开始、停止发包
 */
public abstract class BaseManager {
    protected Context context;
    protected String ssid;
    protected String password;

    public BaseManager(Context context) {
        this.context = context;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public abstract void startConfig();

    public abstract void stopConfig();

    public void stopScan() {
    }

    public void stopBind() {
    }

    public void release() {
    }
}
