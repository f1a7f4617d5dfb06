/** Stand-in for the SimpleConfig smart-config SDK (com.tordalia.simpleconfiglib) that EcoBaoManager drives: its own packet format, sent to the smartconfig.host setting (this machine). */
package com.tordalia.simpleconfiglib;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * SimpleConfig 发包库。静态参数：b 总时长（毫秒），c 两轮之间的间隔（毫秒），d 每轮重复次数，e 每包之间的延时（毫秒）。
 * j() 初始化，a(Context) 取手机 IP，b/c 设置 SSID 和密码，d/e 为配网用的密码和名称，h() 返回手机 IP（未连上为 0），
 * i() 清空本轮数据，a(int) 设置 IP，n() 组包，o() 开始发包，p() 停止，k() 释放。
 * 每包内容为 "SC"、IP（4 字节）、SSID、密码（各带 1 字节长度），发往设置 smartconfig.host（默认本机）的 PORT 端口。
 */
public class SCLibrary {
    public static final int PORT = 8864;
    public static int b = 120 * 1000;
    public static int c = 50;
    public static int d = 1;
    public static int e;

    private Context context;
    private String ssid = "";
    private String password = "";
    private String configPassword = "";
    private String configSsid = "";
    private int ip;
    private byte[] packet;
    private volatile boolean running;

    public void j() {
        running = false;
        packet = null;
    }

    public void a(Context context) {
        this.context = context.getApplicationContext();
    }

    public void b(String ssid) {
        this.ssid = ssid == null ? "" : ssid;
    }

    public void c(String password) {
        this.password = password == null ? "" : password;
    }

    public void d(String password) {
        configPassword = password == null ? "" : password;
    }

    public void e(String ssid) {
        configSsid = ssid == null ? "" : ssid;
    }

    public int h() {
        WifiManager wm = context == null ? null : (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm == null || wm.getConnectionInfo() == null ? 0 : wm.getConnectionInfo().getIpAddress();
    }

    public void i() {
        configSsid = "";
        configPassword = "";
        packet = null;
    }

    public void a(int ip) {
        this.ip = ip;
    }

    public void n() {
        String s = configSsid.length() > 0 ? configSsid : ssid;
        String p = SCCtlOps.a ? "" : (configPassword.length() > 0 ? configPassword : password);
        byte[] sb = s.getBytes();
        byte[] pb = p.getBytes();
        packet = new byte[2 + 4 + 1 + sb.length + 1 + pb.length];
        packet[0] = 'S';
        packet[1] = 'C';
        for (int k = 0; k < 4; k++) {
            packet[2 + k] = (byte) (ip >> (8 * k));
        }
        packet[6] = (byte) sb.length;
        System.arraycopy(sb, 0, packet, 7, sb.length);
        packet[7 + sb.length] = (byte) pb.length;
        System.arraycopy(pb, 0, packet, 8 + sb.length, pb.length);
    }

    public void o() {
        if (packet == null) {
            n();
        }
        final byte[] data = packet;
        running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                long end = System.currentTimeMillis() + b;
                try {
                    DatagramSocket socket = new DatagramSocket();
                    InetAddress host = InetAddress.getByName(System.getProperty("smartconfig.host", "127.0.0.1"));
                    while (running && System.currentTimeMillis() < end) {
                        for (int k = 0; k < d && running; k++) {
                            socket.send(new DatagramPacket(data, data.length, host, PORT));
                            Thread.sleep(e);
                        }
                        Thread.sleep(c);
                    }
                    socket.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                running = false;
            }
        }, "simpleconfig").start();
    }

    public void p() {
        running = false;
    }

    public void k() {
        p();
        packet = null;
    }
}
