/*
 * Broadcasts the SSID and password over UDP after the native library turns them into a list of
 * integers, where each integer becomes the length of one all-zero datagram. The constructor opens
 * one socket and fetches the native lead code. setRouterPassWord must be called before startScan,
 * which runs the send loop on a background thread until stopScan or a later startScan interrupts
 * it.
 */
package com.drabeto.cfe;

import android.content.Context;

import com.calsalio.common.bind.logic.utils.Logc;
import com.calsalio.common.bind.logic.utils.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class Xactivity {

    private String         pass;
    private String         ssid;
    private Context        context;

    private int[]          scanData;
    private int[]          leading;

    private DatagramSocket sendsocket = null;
    private Thread sThread = null;

    static {
        // The native library is loaded when the class initialises, before any native method can
        // run.
        System.loadLibrary("packing");
    }

    /**
     * 配置WiFi sniffer广播发送
     */
    public Xactivity(Context con) {
        // With a null context, no field is set: the socket, SSID and lead code all stay null.
        if (con != null) {
            this.context = con.getApplicationContext();
            this.ssid = Utils.getSSid(con);

            udpSendClass();
            getData();
        }
    }

    public void setRouterPassWord(String password) {
        this.pass = password;
    }

    public void startScan() {
        // 1.根据ssid&pass，调用配比代码获取报文信息
        int[] caData = nativeStartCA(this.ssid, this.pass);
        // 2.更新WiFi配比广播
        scanData = caData;

        // The previous sender is interrupted first, so only one loop keeps using the shared
        // socket.
        if (sThread != null) {
            sThread.interrupt();
        }
        // SendBroadCastUdp runs as a Runnable inside a new Thread. The interrupt therefore goes to
        // that wrapper, which is also the thread that checks Thread.interrupted().
        sThread = new Thread(new SendBroadCastUdp(scanData, sendsocket, 10));
        sThread.start();

        Logc.e("HettWiFiImpl ssid:" + ssid);
    }

    public void stopScan() {
        sThread.interrupt();
    }

    private void getData() {
        // 通过外部库获取引导码
        leading = nativeStartLeadCode();
    }

    // 创建套接字
    private void udpSendClass() {
        try {
            sendsocket = new DatagramSocket();
            System.out.println("socket is create");
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public class SendBroadCastUdp extends Thread {

        int[]           packetData;
        DatagramSocket socket;

        int             T;

        public SendBroadCastUdp(int[] PD, DatagramSocket S, int t) {
            socket = S;
            T = t;
            packetData = PD;
        }

        @Override
        public void run() {
            broadcast(packetData, socket, T);
        }

        /**
         * 创建广播数据报文\指定端口发送
         */
        public void broadcast(int[] packetData, DatagramSocket socket, int T) {
            List<byte[]> packets = buildPackets(packetData);
            // 在指定端口广播数据（255.255.255.255）
            DatagramPacket UDPPacket = null;
            InetAddress ba = null;
            try {
                ba = InetAddress.getByName("255.255.255.255");
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            }
            try {
                // Thread.interrupted() clears the interrupt flag. An interrupt that arrives during
                // sleep throws InterruptedException instead, and either way the loop ends. Each
                // round sends every packet once, waiting T milliseconds (10 from startScan) after
                // each one.
                while (!Thread.interrupted()) {
                    for (int i = 0; i < packets.size(); i++) {
                        // Each datagram goes to the limited broadcast address on port 6445, and
                        // only its length carries information.
                        UDPPacket = new DatagramPacket(packets.get(i),
                                                       packets.get(i).length, ba,
                                                       6445);
                        socket.send(UDPPacket);
                        Thread.sleep(T);
                    }
                }
            } catch (IOException e) {
                // sending failed, stop broadcasting
            } catch (InterruptedException e) {
                // interrupted by stopScan, stop broadcasting
            }
        }

        /**
         * Each value becomes a zero-filled array of that length, so {3, 7} gives packets of 3 and
         * 7 bytes. A negative value throws NegativeArraySizeException.
         */
        private List<byte[]> buildPackets(int[] packetData) {
            List<byte[]> packet = new ArrayList<byte[]>();
            for (int i = 0; i < packetData.length; i++) {
                byte[] temp = new byte[packetData[i]];
                for (int j = 0; j < packetData[i]; j++) {
                    temp[j] = 0;
                }
                packet.add(temp);
            }
            return packet;
        }
    }

    private native int[]  nativeStartCA(String ssid, String ps);
    private native int    nativeInit();
    private native int    nativeDeinit();

    private native int    nativeStop();

    private native int    nativeOpenUart(int port, int baudrate);
    private native void   nativeCloseUart();

    private native int[]  nativeStartLeadCode();
}
