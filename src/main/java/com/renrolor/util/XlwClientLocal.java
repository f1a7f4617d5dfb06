/*
 * Keeps one XlwTcpClient per device id, each started as its own thread and aimed at the given ip
 * on m_port, and places outgoing data into that client's request fields. DoSend and DoConnect
 * create and start a client on first use, and data the client receives is forwarded to this
 * class's listener. A 100 ms timer clears any request still pending after SEND_TIMEOUT and reports
 * -10. Here m_requestLength is cleared only by that timer, and a non-zero value makes DoSend
 * refuse new data for that device.
 */
package com.renrolor.util;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class XlwClientLocal {

    private static XlwClientLocal instance = null;
    /**
     * Milliseconds a placed request may stay pending before the timer reports it.
     */
    private static final int SEND_TIMEOUT = 1000;  //发送超时

    public interface XlwClientLocalListener {
        void onReceive(String mac, byte[] data, int data_len);

        void onSendError(String mac, int err_code);
    }

    XlwClientLocalListener m_listener = null;

    public void SetXlwLocalClientListener(XlwClientLocalListener l) {
        m_listener = l;
    }

    ArrayList<XlwTcpClient> m_clients = new ArrayList<XlwTcpClient>();

    private XlwClientLocal() {
        MySetTimer();
    }

    /**
     * m_requestLength above 0 marks a pending request; clearing it to 0 lets the next DoSend for
     * that device be accepted.
     */
    private void MySetTimer() {
        myTimer = new Timer();
        myTimer.schedule(new TimerTask() {
            public void run() {
                int i;
                long tick = System.currentTimeMillis();
                for (i = 0; i < m_clients.size(); i++) {
                    //如果存在 request 数据超时
                    if (m_clients.get(i).m_requestLength > 0 && tick - m_clients.get(i).m_requestTick > SEND_TIMEOUT) {
                        if (m_listener != null) {
                            m_listener.onSendError(m_clients.get(i).m_mac, -10);  //超时
                        }
                        m_clients.get(i).m_requestLength = 0;
                        m_clients.get(i).m_requestTick = 0;
                    }
                }
            }
        }, 0, 100);
    }

    private Timer myTimer;

    public static XlwClientLocal getInstance() {
        if (instance == null) {
            instance = new XlwClientLocal();
        }

        return instance;
    }

    /**
     * Each client is stopped and closed and then removed, walking from the end so the remaining
     * indexes stay valid.
     */
    public void DoInit() {
        int idx;
        for (idx = m_clients.size() - 1; idx >= 0; idx--) {
            m_clients.get(idx).SetRunning(false);
            m_clients.get(idx).SocketClose();
            m_clients.remove(idx);
        }
        m_clients.clear();
    }

    /**
     * The client stays in the list, so a later DoSend or DoConnect for this mac reuses it.
     */
    public void DoClose(String mac) {
        int i = GetTcpClientIndex(mac);
        if (i >= 0) {
            m_clients.get(i).SocketClose();
        }
    }

    /**
     * Read on each DoSend and DoConnect, so a change applies to the next call for any device.
     */
    public int m_port = 5000;  //hard set

    //发送数据
    public int DoSend(String mac, String ip, byte[] strData, int dataLen) {
        // SetPeer runs before the busy check, so the ip is updated even when -1 is returned;
        // dataLen must fit m_requestBuffer.
        XlwTcpClient client = GetTcpClient(mac);
        client.SetPeer(mac, ip, m_port);
        if (client.m_requestLength != 0) {
            return -1;  //正在发送数据
        } else {
            client.m_requestTick = System.currentTimeMillis();
            client.m_requestLength = dataLen;
            System.arraycopy(strData, 0, client.m_requestBuffer, 0, dataLen);
        }
        return 0;
    }

    /**
     * Always returns 1; it only creates the client if needed and sets its peer.
     */
    public int DoConnect(String mac, String ip) {
        XlwTcpClient client = GetTcpClient(mac);
        client.SetPeer(mac, ip, m_port);
        return 1;
    }

    //返回1（已连接），0（未连接）
    public int IsConnected(String mac) {
        // Returns 1 if any client with this mac reports a connected socket.
        int i;
        for (i = 0; i < m_clients.size(); i++) {
            if (m_clients.get(i).m_mac.equals(mac)) {
                if (m_clients.get(i).SocketIsConnected()) {
                    return 1;
                }
            }
        }
        return 0;
    }

    private XlwTcpClient GetTcpClient(String mac) {
        int i;

        for (i = 0; i < m_clients.size(); i++) {
            if (m_clients.get(i).m_mac.equals(mac)) {
                return m_clients.get(i);
            }
        }

        // The forwarding listener reads m_listener at each callback, so a listener set later still
        // receives data.
        final XlwTcpClient client = new XlwTcpClient();

        client.SetXlwTcpClientListener(new XlwTcpClient.XlwTcpClientListener() {
            @Override
            public void onReceive(String mac, byte[] data, int data_len) {
                if (m_listener != null) {
                    m_listener.onReceive(mac, data, data_len);
                }
            }
        });

        // The client thread is started before it is added to the list.
        client.start();
        m_clients.add(client);
        return client;
    }

    /**
     * Returns -1 when no client has this mac.
     */
    private int GetTcpClientIndex(String mac) {
        int i;
        for (i = 0; i < m_clients.size(); i++) {
            if (m_clients.get(i).m_mac.equals(mac)) {
                return i;
            }
        }
        return -1;
    }
}
