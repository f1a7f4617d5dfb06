/** Stand-in for the ESP-Touch smart-config SDK (com.espressif.iot.esptouch) that EsptouchManager drives: its own packet format, sent to the smartconfig.host setting (this machine). */
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/**
 * 每 100 ms 向设置 smartconfig.host（默认本机）的 PORT 端口发一包 "ESPT"、SSID、BSSID、密码（各带 1 字节长度），
 * 设备收到后向手机发包的端口回一包自己的 IP 文本。最多发 60 秒。
 */
public class EsptouchTask implements IEsptouchTask {
    public static final int PORT = 7001;
    private static final long TIMEOUT_MS = 60 * 1000L;
    private final byte[] data;
    private volatile boolean interrupted;

    public EsptouchTask(String ssid, String bssid, String password, boolean hidden, Context context) {
        data = pack(ssid, bssid, password);
    }

    private static byte[] pack(String... parts) {
        StringBuilder sb = new StringBuilder("ESPT");
        for (String p : parts) {
            String s = p == null ? "" : p;
            sb.append((char) s.length()).append(s);
        }
        return sb.toString().getBytes();
    }

    @Override
    public List<String> executeForResults(int expectCount) {
        List<String> results = new ArrayList<>();
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        try {
            DatagramSocket socket = new DatagramSocket();
            socket.setSoTimeout(100);
            InetAddress host = InetAddress.getByName(System.getProperty("smartconfig.host", "127.0.0.1"));
            byte[] buf = new byte[64];
            // With an expectCount of 0 or less, the loop ends at once and gives no results, where
            // ESP-Touch treats such a count as no limit.
            while (!interrupted && results.size() < expectCount && System.currentTimeMillis() < end) {
                socket.send(new DatagramPacket(data, data.length, host, PORT));
                try {
                    DatagramPacket reply = new DatagramPacket(buf, buf.length);
                    // Replies are read on the socket that sends, where ESP-Touch sends to port
                    // 7001 and listens for device replies on port 18266.
                    socket.receive(reply);
                    results.add(new String(reply.getData(), 0, reply.getLength()));
                } catch (SocketTimeoutException e) {
                    // 没有应答，继续发
                }
            }
            socket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return results;
    }

    @Override
    public void a() {
        interrupted = true;
    }
}
