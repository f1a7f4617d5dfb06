/*
 * Runs a short discovery burst on a background thread. start sets running and spawns a worker. For
 * up to five rounds the worker sends a request-config packet from GenerateOpenPacket, waits 200
 * ms, then sends a 0x4005 query packet built here. Clearing running stops the loop at the next
 * round. The worker clears running itself on every exit: finishing, an exception or an early
 * return. buildConfigPacket picks between the two packet kinds by the ServiceManager data type,
 * and in this class only main calls it, printing the bytes as hex.
 */
package com.calsalio.UdpCore.thread;

import com.calsalio.UdpCore.ServiceManager;
import com.calsalio.UdpCore.Utils.DataType;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;
import com.calsalio.wifi.common.packet.factory.vopen.GenerateOpenPacket;
import com.calsalio.wifi.common.utils.ByteUtils;

/**
 * 配网阶段发现协议
 */
public class ProtocolVersionThread {
    //是否正在发消息
    boolean running = false;

    public boolean isRunning() {
        return running;
    }

    /**
     * Each call spawns a new worker thread, even if an earlier one is still sending.
     */
    synchronized public void start() {
        running = true;
        startWorker();
    }

    private void startWorker() {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                // 最多发送5轮
                int maxPackets = 5;
                try {
                    // Five rounds with one 200 ms pause each make the burst last about one second
                    // plus send time.
                    for (int i = 0; i < maxPackets; i++) {
                        if (!running) {
                            return;
                        }
                        ServiceManager.getInstance()
                                .send(
                                        new GenerateOpenPacket()
                                                .generateReqConfigPacket());
                        Thread.sleep(200);
                        ServiceManager.getInstance()
                                .send(buildQueryPacket());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every exit path, so isRunning turns false once the burst ends or
                    // fails.
                    running = false;
                }
            }
        }, ProtocolVersionThread.class.getSimpleName());
        worker.start();
    }

    private PacketModel buildStatusPacket() {
        PacketModel packetModel = new PacketModel();
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.setCommandType((short) 0x4001);
        deviceModel.setDataStatus((byte) 0x80);
        packetModel.setDeviceInfo(deviceModel);
        PacketUtils.out(packetModel);
        return packetModel;
    }

    /**
     * Builds a query with command type 0x4005 and data status 0x80, then runs it through
     * PacketUtils.out before returning it.
     */
    final PacketModel buildQueryPacket() {
        PacketModel packetModel = new PacketModel();
        DeviceModel deviceModel = new DeviceModel();
        deviceModel.setCommandType((short) 0x4005);
        deviceModel.setDataStatus((byte) 0x80);
        packetModel.setDeviceInfo(deviceModel);
        PacketUtils.out(packetModel);
        return packetModel;
    }

    private PacketModel buildConfigPacket() {
        PacketModel packetModel = null;
        if (ServiceManager.getInstance().getDataType() == DataType.OPEN) {
            packetModel = new GenerateOpenPacket().generateReqConfigPacket();
        } else {
            packetModel = buildQueryPacket();
        }
        return packetModel;
    }


    public static void main(String[] args) {
        PacketModel cmd = new ProtocolVersionThread().buildConfigPacket();
        System.out.println(ByteUtils.toHexString(cmd.getData()));
    }
}
