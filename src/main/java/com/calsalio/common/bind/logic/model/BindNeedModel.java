/*
 * Serializable bean carrying the user key bytes and the server address the device should connect
 * to. The port is kept as a String, not a number. setUserKey stores the caller's array itself,
 * with no copy, so later changes to that array show up here and in anything serialized afterwards.
 */
package com.calsalio.common.bind.logic.model;

import java.io.Serializable;

/**
 * App 交给配网库的参数：用户密钥，以及设备要连接的服务器地址
 */
public class BindNeedModel implements Serializable {
    private byte[] userKey;
    private String serverIp;
    private String serverPort;

    public byte[] getUserKey() {
        return userKey;
    }

    public void setUserKey(byte[] userKey) {
        this.userKey = userKey;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public String getServerPort() {
        return serverPort;
    }

    public void setServerPort(String serverPort) {
        this.serverPort = serverPort;
    }
}
