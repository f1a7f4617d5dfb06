/*
 * There are no setters or constructor, so the fields stay null and 0 unless something fills them
 * by reflection, as Gson does.
 */
package com.calsalio.common.bind.logic.model;

/**
 * 绑定配置接口返回的服务器地址
 */
public class ServerConfigModel {
    private String serverIp;
    private int serverPort;

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }
}
