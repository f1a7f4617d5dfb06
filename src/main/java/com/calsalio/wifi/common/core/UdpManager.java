/*
 * Owns one broadcast-capable UDP socket shared by send and by a receiver thread that the
 * constructor starts at once. Incoming datagrams are copied into PacketBuffer objects and passed
 * to the current callback on that thread; until setCallback is called they are discarded.
 */
package com.calsalio.wifi.common.core;

import com.calsalio.wifi.common.callback.IRecevie;
import com.calsalio.wifi.common.model.PacketBuffer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

/**
 * A UDP socket bound to port (on the address of setting "udp.local", else every address) with a
 * receiver thread that hands each datagram not sent from the local IP to the callback.
 */
public class UdpManager {
    private final String broadcastIp;
    private final DatagramSocket socket;
    private String localIp;
    private volatile IRecevie callback;

    public UdpManager(String broadcastIp, int port) throws SocketException {
        this.broadcastIp = broadcastIp;
        String bind = System.getProperty("udp.local");
        // The socket is created unbound so address reuse can be enabled before bind, as java.net
        // requires.
        socket = new DatagramSocket(null);
        socket.setReuseAddress(true);
        socket.setBroadcast(true);
        socket.bind(bind == null ? new InetSocketAddress(port) : new InetSocketAddress(bind, port));
        new Receiver().start();
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public void setCallback(IRecevie callback) {
        this.callback = callback;
    }

    public int getLocalPort() {
        return socket.getLocalPort();
    }

    public void send(byte[] data, String ip, int port) {
        try {
            // A null ip sends to the broadcast address; I/O errors are only printed and the caller
            // is not told.
            socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(ip == null ? broadcastIp : ip), port));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void close() {
        socket.close();
    }

    class Receiver extends BaseThread {
        Receiver() {
            datagramSocket = socket;
        }

        @Override
        public void run() {
            // The buffer is reused for every datagram, hence the copy below; longer datagrams are
            // cut at 2048 bytes.
            byte[] buf = new byte[2048];
            while (runnable && !socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                try {
                    socket.receive(p);
                } catch (IOException e) {
                    // close() makes receive throw, which ends the thread.
                    return;
                }
                String ip = p.getAddress().getHostAddress();
                IRecevie cb = callback;
                // Only echoes of this socket's own sends are skipped, matching both local IP and
                // port; with no local IP set, nothing is skipped.
                if (cb != null && !(ip.equals(localIp) && p.getPort() == socket.getLocalPort())) {
                    cb.onRecevie(new PacketBuffer(Arrays.copyOf(p.getData(), p.getLength()), ip, p.getPort()));
                }
            }
        }
    }
}
