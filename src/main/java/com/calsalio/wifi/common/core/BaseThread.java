/*
 * Base for UDP worker threads that own a DatagramSocket and exchange PacketBuffer objects through
 * two static blocking queues, one shared set for every subclass instance.
 */
package com.calsalio.wifi.common.core;

import com.calsalio.wifi.common.model.PacketBuffer;

import java.net.DatagramSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseThread extends Thread {
    protected static BlockingQueue<PacketBuffer> inQueue = new LinkedBlockingQueue<PacketBuffer>();
    protected static BlockingQueue<PacketBuffer> outQueue = new LinkedBlockingQueue<PacketBuffer>();
    protected DatagramSocket datagramSocket;
    protected boolean runnable = true;

    public void close() {
        // Clears the run flag before closing, and closing the socket makes any receive() blocked
        // on it fail with a SocketException.
        this.runnable = false;
        if (datagramSocket != null) {
            if (datagramSocket.isBound() && !datagramSocket.isClosed()) {
                datagramSocket.close();
            }
        }
    }
}
