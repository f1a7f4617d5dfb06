/*
 * Builds a body-less open-protocol packet with the request-configuration command, data status 0x80
 * and version 0x42 in place of DeviceModel's default 0x41. It serialises the packet at once, so
 * the returned model already holds its 18 bytes ready to send.
 */
package com.calsalio.wifi.common.packet.factory.vopen;

import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.packet.PacketUtils;

/** Builds open-protocol (start 0x5A) packets. */
public class GenerateOpenPacket {
    public static final short CMD_REQ_CONFIG = 0x4009;

    /** "Request configuration", broadcast while a device is being set up. */
    public PacketModel generateReqConfigPacket() {
        PacketModel packet = new PacketModel();
        DeviceModel d = new DeviceModel();
        d.setOpenProtocol(true);
        d.setProtocolVersion((byte) 0x42);
        d.setCommandType(CMD_REQ_CONFIG);
        d.setDataStatus((byte) 0x80);
        packet.setDeviceInfo(d);
        PacketUtils.out(packet);
        return packet;
    }
}
