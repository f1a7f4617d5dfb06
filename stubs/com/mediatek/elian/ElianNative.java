/** Stand-in for the Elian smart-config SDK (com.mediatek.elian, a JNI library) that ElianManager drives: its own packet format, sent to the smartconfig.host setting (this machine). */
package com.mediatek.elian;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Elian 配网发包（Java 实现，不需要 elianjni 库）：StartSmartConnection 起线程每 20 ms 向设置 smartconfig.host
 * （默认本机）的 PORT 端口发一包 "ELIAN"、协议版本、SSID、密码、密钥（各带 1 字节长度），直到 StopSmartConnection。
 */
public class ElianNative {
    public static final int PORT = 49999;
    private static final int LIB_VERSION = 1;
    private static final int PROTO_VERSION = 5;
    private volatile boolean running;
    private int protoType;

    /**
     * Always true, with nothing loaded. The SDK's LoadLib loads its native library.
     */
    public static boolean LoadLib() {
        return true;
    }

    public int InitSmartConnection(String target, int sendV1, int sendV4) {
        protoType = sendV4 == 1 ? 4 : 1;
        return 0;
    }

    public int StartSmartConnection(String ssid, String password, String key) {
        StringBuilder sb = new StringBuilder("ELIAN").append((char) protoType);
        for (String p : new String[]{ssid, password, key}) {
            String s = p == null ? "" : p;
            sb.append((char) s.length()).append(s);
        }
        final byte[] data = sb.toString().getBytes();
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DatagramSocket socket = new DatagramSocket();
                    InetAddress host = InetAddress.getByName(System.getProperty("smartconfig.host", "127.0.0.1"));
                    while (running) {
                        socket.send(new DatagramPacket(data, data.length, host, PORT));
                        Thread.sleep(20);
                    }
                    socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "elian").start();
        return 0;
    }

    public int StopSmartConnection() {
        running = false;
        return 0;
    }

    public int GetLibVersion() {
        return LIB_VERSION;
    }

    public int GetProtoVersion() {
        return PROTO_VERSION;
    }
}
