/*
 * Queues outgoing payloads per device, sends them over UDP to m_server on port 26000, resends them
 * until the server answers with the same device id and sequence number, and passes incoming
 * payloads to a listener. DoSend frames a request and adds it to m_cmds. Each pass of the run loop
 * copies that list, resends entries that have waited longer than m_interval, then briefly polls
 * the socket and gives any datagram to DoServerResponse. A 100 ms timer drops requests older than
 * m_sendTimerout and reports them. m_cmds is shared by callers, the loop and the timer under its
 * own lock, and the thread must be started before anything is sent.
 */
package com.renrolor.util;

import android.os.SystemClock;
import android.util.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XlwClientApp extends Thread {

    /**
     * Single shared instance, created by the first getInstance call.
     */
    private static XlwClientApp instance = null;

    /**
     * onReceive gets the payload without its 24-byte header; onSendError gets -10 when the local
     * timer expires and -11 when the server answers a pending request with type 0x1a.
     */
    public interface XlwClientAppListener {
        void onReceive(String mac, byte[] data, int data_len);

        void onSendError(String mac, int sn, int err_code);
    }

    XlwClientAppListener m_listener = null;

    public void SetAppClientListener(XlwClientAppListener l) {
        m_listener = l;
    }

    /**
     * The loop checks the flag once per pass, so setting false ends run after the current pass and
     * then closes the socket.
     */
    public void SetRunning(Boolean v) {
        m_bRunning = v;
    }

    private Boolean m_bRunning = true;

    private DatagramSocket m_socket = null;

    /**
     * Minimum milliseconds between two sends of the same pending request.
     */
    private int m_interval = 500;
    private String m_server = "appsrv.devicecloud.example";

    public int m_sendTimerout = 10000;  //默认10秒发送超时

    /**
     * Last sequence number handed out; it cycles 1..255 and is 0 only until the first DoSend after
     * init.
     */
    private int m_sn = 0;  //发送序号 初始0

    /**
     * The timeout timer starts here, so the timeout scan runs even before the thread is started.
     */
    private XlwClientApp() {
        MySetTimer();
    }

    public static XlwClientApp getInstance() {
        if (instance == null) {
            instance = new XlwClientApp();
        }
        return instance;
    }

    /**
     * The next DoSend returns 1 again; the per-device receive sequence records in m_devices are
     * kept.
     */
    public void DoInit() {
        synchronized (m_cmds) {
            m_cmds.clear();
        }
        m_sn = 0;
    }

    ArrayList<XlwAppCmd> m_cmds = new ArrayList<XlwAppCmd>();

    /**
     * tickReq drives the timeout and tickSnd drives resend spacing; tickSnd 0 makes the first loop
     * pass send at once.
     */
    class XlwAppCmd {
        long tickReq;
        long tickSnd;
        byte[] req = new byte[300];

        String mac = "";  //关键词1
        int sn = 0;       //关键词2
        int req_len = 0;
    }

    /**
     * Last delivered receive sequence per device, used to drop repeated server datagrams; only the
     * run thread touches it.
     */
    private ArrayList<XlwAppDevice> m_devices = new ArrayList<XlwAppDevice>();

    private class XlwAppDevice {
        String mac;
        int snRecv;   //接收序号 初始0
    }

    /**
     * Switching server discards every pending request and restarts numbering.
     */
    public void SetServer(String server) {
        this.m_server = server;
        DoInit();
    }

    /**
     * Returns the new sequence number, -2 if mac is not 12 characters, or -1 while that device
     * still has a pending request, so each device has at most one request in flight.
     */
    public int DoSend(String mac, byte[] data, int data_len) {
        if (mac == null || mac.length() != 12) {
            return -2;
        }
        synchronized (m_cmds) {
        for (int i = 0; i < m_cmds.size(); i++) {
            if (m_cmds.get(i).mac.equals(mac)) {
                return -1;  //该设备正在传送请勿灌缓存
            }
        }
        m_sn += 1;   //序号+1
        // After 255 the counter wraps to 1, so 0 is never issued.
        if (m_sn == 0x100) {
            m_sn = 1;
        }
        XlwAppCmd cmd = new XlwAppCmd();
        cmd.mac = mac;
        cmd.sn = m_sn;
        cmd.tickReq = System.currentTimeMillis();
        cmd.tickSnd = 0;
        // Layout: byte 0 type 0x14, byte 1 sequence, the mac written from offset 2, the payload
        // from offset 24; a 10-byte payload gives req_len 34.
        cmd.req[0] = 0x14;
        cmd.req[1] = (byte) m_sn;
        XlwString.HexString2Bytes(mac, cmd.req, 2);
        // The request buffer holds 300 bytes, so data_len can be at most 276.
        System.arraycopy(data, 0, cmd.req, 24, data_len);
        cmd.req_len = 24 + data_len;

        Log.v("xlw", String.format("req len=%d, data=%s", cmd.req_len, XlwString.Bin2HexStr(cmd.req, 0, cmd.req_len)));

        m_cmds.add(cmd);
        return m_sn;
        }
    }

    private DatagramSocket SocketUdpInit() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // A 1 ms receive timeout lets the loop return to resending almost at once.
            socket.setSoTimeout(1);
        } catch (IOException e) {
            return null;
        }
        return socket;
    }

    private void SocketUpdClose(DatagramSocket socket) {
        try {
            if (socket != null) {
                socket.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * The host name is resolved on every call; any IO failure returns false, and the loop does not
     * check it, relying on the next resend.
     */
    private boolean SocketUdpSend(DatagramSocket socket, byte[] data, int data_len, String ip, int port) {
        if (socket == null) {
            return false;
        }
        try {
            InetAddress addr = InetAddress.getByName(ip);
            DatagramPacket pkt = new DatagramPacket(data, data_len, addr, port);
            socket.send(pkt);
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    private boolean SocketUdpSend(DatagramSocket socket, String data, String ip, int port) {
        byte[] data_buffer = data.getBytes();
        return SocketUdpSend(socket, data_buffer, data_buffer.length, ip, port);
    }

    /**
     * Returns 0 on timeout, on error or with no socket, which run treats as nothing received.
     */
    public int SocketUdpRecv(DatagramSocket socket, byte[] buff) {
        if (socket == null) {
            return 0;
        }
        try {
            DatagramPacket pkt = new DatagramPacket(buff, buff.length);
            socket.receive(pkt);
            return pkt.getLength();
        } catch (java.io.IOException e) {
            return 0;
        }
    }

    // 线程
    @Override
    public void run() {

        int lenRead, i;
        byte[] recvbuf = new byte[1024];
        StringBuffer sb = new StringBuffer("");

        // If creation fails, sends return false and receives return 0, so the loop only sleeps
        // until stopped.
        m_socket = SocketUdpInit();
        while (m_bRunning) {
            //发送请求  间隔 interval s
            long tick = System.currentTimeMillis();
            XlwAppCmd[] cmds;
            synchronized (m_cmds) {
                // The copy lets sends run outside the lock; tickSnd still updates the shared
                // command objects.
                cmds = m_cmds.toArray(new XlwAppCmd[0]);
            }
            for (i = 0; i < cmds.length; i++) {
                // For example, a new command with tickSnd 0 is sent at once, then again each time
                // more than 500 ms have passed, until it is acknowledged or times out.
                if (tick - cmds[i].tickSnd > m_interval) {
                    cmds[i].tickSnd = tick;
                    SocketUdpSend(m_socket, cmds[i].req, cmds[i].req_len, m_server, 26000);
                }
            }
            //接收回复
            lenRead = SocketUdpRecv(m_socket, recvbuf);
            if (lenRead <= 0) {
                // Sleeping when nothing arrived keeps the loop from spinning.
                SystemClock.sleep(2);// 挂起线程休眠2毫秒
                continue;
            }
            DoServerResponse(recvbuf, lenRead);
        }

        SocketUpdClose(m_socket);
    }

    // 处理服务器回发数据
    private void DoServerResponse(byte[] data, int dataLen) {

        // Bytes 2 to 7 become the mac as a hex string, matching the key used in m_cmds.
        int cmd = data[0] & 0xff;
        int sn = data[1] & 0xff;
        String mac = XlwString.Bin2HexStr(data, 2, 6);
        int i, k;
        byte[] data_temp = new byte[1024];  //输出缓存

        //如果是recv
        if (cmd == 0x18) {
            // Datagrams shorter than the 24-byte header are ignored.
            if (dataLen < 24) {
                return;
            }
            // The acknowledgment reuses the received header with type 0x19 and is sent before the
            // duplicate check, so repeats are still acknowledged.
            data[0] = 0x19;
            SocketUdpSend(m_socket, data, 24, m_server, 26000);  //回复服务器
            k = DeviceGet(mac);
            if (k < 0) {
                // A new device starts with snRecv 0.
                k = DeviceAdd(mac);
            }
            //判断sn是否一致
            if (m_devices.get(k).snRecv == sn) {
                // A sequence equal to the last delivered one is a repeat, for example sn 5 sent
                // again after its acknowledgment was lost, and is not passed on.
                return;
            } else {
                m_devices.get(k).snRecv = sn;
            }

            //回调输出数据
            if (m_listener != null) {
                // Copying into a fresh buffer keeps the listener's data from being overwritten by
                // the next receive into recvbuf.
                System.arraycopy(data, 24, data_temp, 0, dataLen - 24);
                m_listener.onReceive(mac, data_temp, dataLen - 24);
            }
        }

        //处理cmd缓存
        synchronized (m_cmds) {
            // Any datagram type whose mac and sn match removes the pending request; only type 0x1a
            // also reports -11, and i-- keeps the index right after removal.
            for (i = 0; i < m_cmds.size(); i++) {
                if (m_cmds.get(i).mac.equals(mac) && m_cmds.get(i).sn == sn) {
                    if (cmd == 0x1a) {
                        //设备错误
                        if (m_listener != null) {
                            m_listener.onSendError(mac, sn, -11);   //服务器返回错误
                        }
                    }
                    m_cmds.remove(i--);
                }
            }
        }
    }

    private int DeviceGet(String mac) {
        for (int i = 0; i < m_devices.size(); i++) {
            if (m_devices.get(i).mac.equals(mac)) {
                return i;
            }
        }
        return -1;
    }

    private int DeviceAdd(String mac) {
        XlwAppDevice device = new XlwAppDevice();
        device.mac = mac;
        device.snRecv = 0;
        m_devices.add(device);
        return m_devices.size() - 1;
    }

    //发送超时检查 timer

    private void MySetTimer() {
        // Runs every 100 ms; a request made at time t is dropped between t+10000 and about t+10100
        // ms.
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            public void run() {
                int i;
                long tick = System.currentTimeMillis();
                synchronized (m_cmds) {
                    for (i = 0; i < m_cmds.size(); i++) {
                        if (tick - m_cmds.get(i).tickReq > m_sendTimerout) {
                            if (m_listener != null) {
                                m_listener.onSendError(m_cmds.get(i).mac, m_cmds.get(i).sn, -10);  //超时
                            }
                            m_cmds.remove(i--);
                        }
                    }
                }
            }
        }, 0, 100);
    }

    private Timer myTimer;

}
