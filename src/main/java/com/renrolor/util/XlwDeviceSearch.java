/*
 * Finds devices on the local network by broadcasting UDP search requests and collecting their
 * replies. run() schedules XlwDeviceSearchRunner on a single-thread executor, and the runner calls
 * DoSearch. That loop sends requests on a burst-then-periodic timer, polls the socket, and hands
 * each reply to DoSearchResponse. A reply from a MAC not yet in m_devices is recorded and posted
 * to m_handler, whose thread calls the listener. Callers drive the loop through the public fields
 * m_runFlag, m_countNeedSearch and m_tickNeedSearch; stop only clears the flag, cancel also
 * interrupts the task, and shutdown stops the executor.
 */
package com.renrolor.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 基于UDP协议的广播搜索设备。<br />
 * 单例模式。
 */
public class XlwDeviceSearch {
    private static XlwDeviceSearch instance = null;

    /**
     * Code posted to m_handler for a new device; XlwDeviceSearchHandler tests the same literal
     * value, so both must change together.
     */
    private static final int MSG_SEARCH_FOUND = 25130;
    /**
     * Built when the singleton is constructed, so the handler takes the Looper of the thread that
     * first calls getInstance; that thread must have a Looper, and the listener runs there.
     */
    private Handler m_handler = new XlwDeviceSearchHandler(this);

    /**
     * The search loop checks this on every pass; clearing it makes DoSearch finish its current
     * pass, close the socket and return.
     */
    public boolean m_runFlag = false;

    /**
     * Delay in milliseconds before the next request once a burst is used up.
     */
    private static final int INTERVAL_SEARCH = 60000;
    /**
     * Gap in milliseconds between requests within a burst.
     */
    private static final int INTERVAL_SEND = 10;
    private static final int MAX_CHECK_COUNT = 10;
    /**
     * Wall-clock time in milliseconds after which the next request may be sent.
     */
    public long m_tickNeedSearch = 0;
    /**
     * Requests left in the current burst; 0 means nothing is sent, and the last unit is never used
     * up, so a value of 1 keeps a request going out every INTERVAL_SEARCH.
     */
    public int m_countNeedSearch = 0;

    /**
     * One entry per MAC already reported; a MAC in this list is not reported again until DoInit or
     * DeviceClear empties it.
     */
    public ArrayList<XlwMacIp> m_devices = new ArrayList<>();
    DeviceSearchListener m_listener = null;

    private static final int SEARCH_INTERVAL = 100;
    /**
     * Static and shared by every caller; shutdown stops it and run builds a new one if it was
     * stopped.
     */
    private static ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> future = null;
    private DatagramSocket m_socket = null;
    /**
     * Sequence number put in each request; it runs from 1 to 255 and then wraps back to 1.
     */
    private int m_sn = 0;

    /**
     * 设备搜索接口
     */
    public interface DeviceSearchListener {
        /**
         * 搜索到设备。当前回调线程在handler创建的线程.
         *
         * @param mac    设备MAC地址
         * @param ip     设备IP地址
         * @param ver    设备的设备版本号
         * @param cap    设备的能力值
         * @param remian mac|ip|ver|cap 外的内容
         */
        void onSearchFound(String mac, String ip, String ver, String cap, String remian);
    }

    /**
     * 设置设备搜索监听器
     *
     * @param listener 监听器
     */
    public void SetDeviceSearchListener(DeviceSearchListener listener) {
        // The handler reads this when each message is delivered, so a change also applies to
        // messages already queued; with null they are dropped.
        m_listener = listener;
    }

    /**
     * MAC地址和IP映射
     */
    private class XlwMacIp {
        public String ip = "";          // IP地址
        public String mac = "";         // MAC地址
    }

    private XlwDeviceSearch() {
    }

    /**
     * 获取单例对象。
     *
     * @return 单例对象
     */
    public static XlwDeviceSearch getInstance() {
        if (instance == null) {
            instance = new XlwDeviceSearch();
        }
        return instance;
    }

    /**
     * 清空设备列表并重置序号
     */
    public synchronized void DoInit() {
        // Holds the instance lock, the same one DoSearchResponse holds, so the list is never
        // cleared while a reply is being handled.
        m_devices.clear();
        m_sn = 0;
    }

    /**
     * 开始搜索设备线程
     */
    public void run() {
        // Set before scheduling so the loop's first check already sees true.
        m_runFlag = true;
        if (service.isShutdown()) {
            service = Executors.newSingleThreadScheduledExecutor();
        }
        // The runner starts after 1 ms on the executor thread; the future is kept so cancel and
        // shutdown can interrupt it.
        future = service.schedule(new XlwDeviceSearchRunner(this), 1, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止搜索设备线程
     */
    public void stop() {
        // Only clears the flag; the loop notices within one pass, which the 1 ms receive timeout
        // keeps short, and then closes its socket.
        m_runFlag = false;
    }

    /**
     * 取消搜索
     */
    public void cancel() {
        m_runFlag = false;
        if (future != null) {
            // Passing true interrupts the search thread if it is running; the flag is cleared
            // first so the loop also ends by itself.
            future.cancel(true);
        }
        future = null;
    }

    /**
     * 关闭搜索设备线程池
     */
    public void shutdown() {
        // Unlike cancel, this leaves m_runFlag as it is.
        if (future != null) {
            future.cancel(true);
        }
        if (!service.isShutdown()) {
            service.shutdown();
        }
    }

    private DatagramSocket SocketUdpInit() {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // A 1 ms receive timeout makes each receive return at once with a
            // SocketTimeoutException when nothing has arrived, so the loop keeps checking the flag
            // and the send timer; if creation fails, null is returned.
            socket.setSoTimeout(1);
        } catch (IOException e) {  //SocketException
        }
        return socket;
    }

    private void SocketUdpClose(DatagramSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ex) {
            }
        }
    }

    private boolean SocketUdpSend(DatagramSocket socket, byte[] data, int len, String ip, int port) {
        boolean ret = false;

        if (socket != null) {
            try {
                // Any failure to resolve or send is swallowed and shows only as the false return.
                InetAddress address = InetAddress.getByName(ip);
                DatagramPacket packet = new DatagramPacket(data, len, address, port);
                socket.send(packet);
                ret = true;
            } catch (IOException e) {
            }
        }

        return ret;
    }

    private boolean SocketUdpSend(DatagramSocket socket, String content, String ip, int port) {
        return SocketUdpSend(socket, content.getBytes(), content.length(), ip, port);
    }


    /**
     * Receives one datagram into data, appends the sender's address to address and returns the
     * byte count; a null socket, a timeout or an I/O error returns 0 and leaves address unchanged.
     */
    public int SocketUdpRecv(DatagramSocket socket, byte[] data, StringBuffer address) {
        int len = 0;

        if (socket != null) {
            try {
                DatagramPacket packet = new DatagramPacket(data, data.length);
                socket.receive(packet);

                address.append(packet.getAddress().getHostAddress());
                len = packet.getLength();
            } catch (IOException e) {
            }
        }

        return len;
    }

    /**
     * Body of the search thread; it owns m_socket while it runs.
     */
    final void DoSearch() throws Exception {
        byte[] data = new byte[1024];
        // One packet over the 1024-byte buffer is reused for every receive, so longer replies are
        // cut off.
        DatagramPacket packet = new DatagramPacket(data, data.length);
        long tickCur;
        int len;
        String address;

        // Each search run starts its numbering again.
        m_sn = 0;

        // 初始化udp
        m_socket = SocketUdpInit();

        while (m_runFlag) {
            tickCur = System.currentTimeMillis();
            // 是否需要查询
            if (m_countNeedSearch > 0 && tickCur > m_tickNeedSearch) {
                m_sn++;
                // Keeps the number in 1..255: after 255 it becomes 1, never 0.
                if (m_sn == 256) {
                    m_sn = 1;
                }
                // The request text is for example "req_search:sn=1,", broadcast to port 25000.
                SocketUdpSend(m_socket, String.format("req_search:sn=%d,", m_sn), "255.255.255.255", 25000);
                // With m_countNeedSearch at 3, requests go out at t, t+10 and t+20; then the count
                // stays at 1 and each later request comes INTERVAL_SEARCH later.
                if (m_countNeedSearch > 1) {
                    m_tickNeedSearch = tickCur + INTERVAL_SEND;
                    m_countNeedSearch--;
                } else {
                    m_tickNeedSearch = tickCur + INTERVAL_SEARCH;
                }
            }

            // Reset so that a timed-out receive, which leaves len at 0, is skipped.
            len = 0;
            try {
                m_socket.receive(packet);
                len = packet.getLength();
            } catch (IOException e) {
            }
            if (len > 0) {
                address = packet.getAddress().getHostAddress();
                // Decoded with the platform default charset.
                String str = new String(data, 0, len);
                DoSearchResponse(address, str);
            }
        }
        SocketUdpClose(m_socket);
        m_runFlag = false;
    }

    /**
     * 处理搜索到设备。
     */
    private synchronized void DoSearchResponse(String ip, String response) {

        String mac, ver, cap, left;
        XlwString.StrRet ret;

        // Only replies headed rsp_search are handled; the rest must carry an optional sn, then
        // mac, ver and cap in that order, and any other key or order drops the reply silently.
        ret = XlwString.StrGetHeadAndCut(response, ":");

        if (ret.key.equals("rsp_search")) {
            ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
            // The sn value is skipped without being compared with m_sn, so replies to earlier
            // requests are accepted too.
            if (ret.key.equals("sn")) {
                ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
            }
            if (ret.key.equals("mac")) {
                mac = ret.value;
                ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
                if (ret.key.equals("ver")) {
                    ver = ret.value;
                    ret = XlwString.StrGetKeyValueAndCut(ret.left, "=", ",");
                    if (ret.key.equals("cap")) {
                        cap = ret.value;
                        left = ret.left;
                        // A MAC already in m_devices stops here, so each device is reported once
                        // per list and its stored IP is not updated.
                        int idx = DeviceIndexGet(mac);
                        if (idx < 0) {
                            DeviceAdd(mac, ip);
                            Message msg = new Message();
                            msg.what = MSG_SEARCH_FOUND;
                            Bundle data = new Bundle();
                            // These bundle keys must match the ones XlwDeviceSearchHandler reads;
                            // whatever followed cap goes under ext unparsed.
                            data.putString("ip", ip);
                            data.putString("mac", mac);
                            data.putString("ver", ver);
                            data.putString("cap", cap);
                            data.putString("ext", left);
                            msg.setData(data);
                            // Posting to the handler moves the listener call off the search thread
                            // onto the handler's thread.
                            m_handler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }


    /**
     * Shares the instance lock with DoSearchResponse.
     */
    public synchronized void DeviceClear() {
        m_devices.clear();
    }

    /**
     * Linear search by exact string match on the MAC; returns -1 if absent, and runs only while
     * DoSearchResponse holds the lock.
     */
    private int DeviceIndexGet(String mac)
    {
        for (int i = 0; i < m_devices.size(); i++)
        {
            if (m_devices.get(i).mac.equals(mac))
                return i;
        }
        return -1;
    }

    /**
     * Appends without a duplicate check; the caller tests DeviceIndexGet first.
     */
    private void DeviceAdd(String mac, String ip)
    {
        XlwMacIp device = new XlwMacIp();

        device.mac = mac;
        device.ip  = ip;
        m_devices.add(device);
    }

}
