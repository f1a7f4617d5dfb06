/*
 * Keeps packets that await a device reply and retransmits them from one background thread. Static
 * helpers stamp the reply flag, local IP octet and frame number into a packet before it is
 * serialised. addPacketReply queues it, the thread from startKeepReply resends it through a
 * UdpManager, and removeReplyPacket drops it once the reply arrives. The pending and count lists
 * share indexes and are guarded by the singleton's monitor.
 */
package com.calsalio.wifi.common.core;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Reliable delivery. Body byte 0 carries the "needs reply" bit (bit 0), byte 1 the sender's last IP
 * octet, bytes 2-3 the frame number. Packets added with addPacketReply are re-sent every second,
 * at most MAX_RESEND times, until removeReplyPacket sees the reply with their MAC and frame number.
 */
public class ReplyManager {
    static final int MAX_RESEND = 3;
    private static ReplyManager instance;
    private static short frameSN;
    private final List<PacketModel> pending = new ArrayList<PacketModel>();
    private final List<Integer> counts = new ArrayList<Integer>();

    public static synchronized ReplyManager getInstance() {
        if (instance == null) instance = new ReplyManager();
        return instance;
    }

    public static void makePacketReply(PacketModel model, String localIp) {
        // The number goes into the header DeviceModel, which removeReplyPacket compares, and into
        // body bytes 2-3 high byte first: 0x0102 gives 0x01 then 0x02. It wraps after 32767 to
        // -32768.
        mark(model, localIp, true).setFrameSN(++frameSN);
        model.getBody()[2] = (byte) (frameSN >> 8);
        model.getBody()[3] = (byte) frameSN;
    }

    public static void makePacketNoReply(PacketModel model, String localIp) {
        mark(model, localIp, false);
    }

    private static DeviceModel mark(PacketModel model, String localIp, boolean reply) {
        byte[] body = model.getBody();
        // Sets or clears bit 0 only, e.g. 0x40 becomes 0x41 and back; the body needs at least two
        // bytes, four for makePacketReply.
        body[0] = (byte) (reply ? body[0] | 1 : body[0] & 0xFE);
        // The last octet is cast to a byte, so an IP ending in .200 stores 0xC8; a null IP leaves
        // byte 1 untouched.
        if (localIp != null) body[1] = (byte) Integer.parseInt(localIp.substring(localIp.lastIndexOf('.') + 1));
        model.getDeviceInfo().setNeedReply(reply);
        return model.getDeviceInfo();
    }

    public synchronized void addPacketReply(PacketModel model) {
        pending.add(model);
        counts.add(0);
    }

    public synchronized void removeReplyPacket(PacketModel reply) {
        // Walks backwards so removals keep earlier indexes valid; every match is removed, and
        // entries without a MAC never match.
        for (int i = pending.size() - 1; i >= 0; i--) {
            PacketModel p = pending.get(i);
            if (p.getMacAddr() != null && p.getMacAddr().equalsIgnoreCase(reply.getMacAddr())
                    && p.getDeviceInfo().getFrameSN() == reply.getDeviceInfo().getFrameSN()) {
                pending.remove(i);
                counts.remove(i);
            }
        }
    }

    public void startKeepReply(final UdpManager udpManager) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    synchronized (ReplyManager.this) {
                        for (int i = pending.size() - 1; i >= 0; i--) {
                            PacketModel p = pending.get(i);
                            // A packet already resent three times is dropped on the next tick
                            // without notice, about four seconds after it was queued.
                            if (counts.get(i) >= MAX_RESEND) {
                                pending.remove(i);
                                counts.remove(i);
                                continue;
                            }
                            counts.set(i, counts.get(i) + 1);
                            // Cached bytes are used when present, else out serialises and caches
                            // them; a null IP makes UdpManager broadcast.
                            udpManager.send(p.getData() != null ? p.getData() : PacketUtils.out(p), p.getIp(), p.getPort());
                        }
                    }
                }
            }
        }, "ReplyManager");
        // Each call starts another resend thread, so call it once; the daemon flag keeps it from
        // holding the process open, and an interrupt ends it.
        t.setDaemon(true);
        t.start();
    }
}
