/** Stand-in for the EasyLink smart-config SDK (com.belderix.easylink) that Aec drives: its own packet format, sent to the smartconfig.host setting (this machine). */
package com.belderix.easylink;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * EasyLink 2.0 发包：transmitSettings 起一个线程每 10 ms 发一包 "EZL2"、SSID、密码、附加数据（各带 1 字节长度），
 * 直到 stopTransmitting。目标为设置 smartconfig.host（默认本机）的 PORT 端口。
 */
public class EasyLinkCore_v2 {
    public static final int PORT = 50000;
    private static EasyLinkCore_v2 instance;
    private volatile boolean transmitting;

    public static synchronized EasyLinkCore_v2 getInstance() {
        if (instance == null) {
            instance = new EasyLinkCore_v2();
        }
        return instance;
    }

    public void transmitSettings(byte[] ssid, byte[] password, byte[] extra) throws Exception {
        final byte[] data = pack("EZL2".getBytes(), ssid, password, extra == null ? new byte[0] : extra);
        final InetAddress host = InetAddress.getByName(System.getProperty("smartconfig.host", "127.0.0.1"));
        transmitting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramSocket socket = new DatagramSocket();
                    while (transmitting) {
                        socket.send(new DatagramPacket(data, data.length, host, PORT));
                        Thread.sleep(10);
                    }
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "easylink2").start();
    }

    public void stopTransmitting() {
        transmitting = false;
    }

    static byte[] pack(byte[] head, byte[]... parts) {
        int n = head.length;
        for (byte[] p : parts) {
            n += 1 + p.length;
        }
        byte[] out = new byte[n];
        System.arraycopy(head, 0, out, 0, head.length);
        int i = head.length;
        for (byte[] p : parts) {
            out[i++] = (byte) p.length;
            System.arraycopy(p, 0, out, i, p.length);
            i += p.length;
        }
        return out;
    }
}
