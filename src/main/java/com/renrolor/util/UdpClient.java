/*
 * Keeps one lazily created, process-wide instance and one UDP socket. The socket is opened on the
 * first send with broadcast allowed and reused until closeConnect.
 */
package com.renrolor.util;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 共用的广播发送端，ConfigWireless 用它按包长发送配网数据。
 * 发往设置 smartconfig.host 指定的地址（默认本机，不用调用方写的地址），端口 CONFIG_PORT。
 */
public class UdpClient {
    public static final int CONFIG_PORT = 25001;
    private static UdpClient instance;
    private DatagramSocket socket;

    /**
     * Synchronized on the class, so concurrent first calls still create a single instance.
     */
    public static synchronized UdpClient getInstance() {
        if (instance == null) {
            instance = new UdpClient();
        }
        return instance;
    }

    public synchronized void sendBroadCastSignaling(String ip, byte[] data) throws Exception {
        if (socket == null) {
            socket = new DatagramSocket();
            socket.setBroadcast(true);
        }
        // The property is resolved on every call, so changing it takes effect on the next send.
        InetAddress host = InetAddress.getByName(System.getProperty("smartconfig.host", "127.0.0.1"));
        socket.send(new DatagramPacket(data, data.length, host, CONFIG_PORT));
    }

    /**
     * Nulls the socket after closing it, so the next send opens a new one. Both methods lock the
     * instance, so a close never runs in the middle of a send.
     */
    public synchronized void closeConnect(String ip) {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
