/*
 * Immutable apart from the array, which is stored as given; UdpManager hands each one a fresh
 * copy.
 */
package com.calsalio.wifi.common.model;

/** One raw datagram with the peer it came from or goes to. */
public class PacketBuffer {
    private final byte[] data;
    private final String ip;
    private final int port;

    public PacketBuffer(byte[] data, String ip, int port) {
        this.data = data;
        this.ip = ip;
        this.port = port;
    }

    public byte[] getData() { return data; }
    public String getIp() { return ip; }
    public int getPort() { return port; }
}
