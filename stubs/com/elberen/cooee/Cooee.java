/** Stand-in for the Cooee smart-config SDK (com.elberen.cooee) that CooeeManager drives: its own packet format, sent to the smartconfig.host setting (this machine). */
package com.elberen.cooee;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Cooee 一键配网发包：每次 send 广播一轮，内容为 "COOEE"、SSID 长度和内容、密码长度和内容、手机 IP（4 字节）。
 * 目标地址取设置 smartconfig.host（默认本机），端口 COOEE_PORT。
 */
public class Cooee {
    public static final int COOEE_PORT = 18266;
    private static int packetInterval = 20;
    private static DatagramSocket socket;

    public static void SetPacketInterval(int ms) {
        packetInterval = ms;
    }

    public static void send(String ssid, String password, int localIp) {
        byte[] s = ssid == null ? new byte[0] : ssid.getBytes();
        byte[] p = password == null ? new byte[0] : password.getBytes();
        byte[] data = new byte[5 + 1 + s.length + 1 + p.length + 4];
        System.arraycopy("COOEE".getBytes(), 0, data, 0, 5);
        int i = 5;
        data[i++] = (byte) s.length;
        System.arraycopy(s, 0, data, i, s.length);
        i += s.length;
        data[i++] = (byte) p.length;
        System.arraycopy(p, 0, data, i, p.length);
        i += p.length;
        for (int k = 0; k < 4; k++) {
            data[i++] = (byte) (localIp >> (8 * k));
        }
        try {
            if (socket == null) {
                socket = new DatagramSocket();
                socket.setBroadcast(true);
            }
            InetAddress host = InetAddress.getByName(System.getProperty("smartconfig.host", "127.0.0.1"));
            socket.send(new DatagramPacket(data, data.length, host, COOEE_PORT));
            Thread.sleep(packetInterval);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
