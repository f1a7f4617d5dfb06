/*
 * Carries a packet in raw and parsed form, but the two are not kept in step. PacketUtils.in fills
 * the parsed fields from data, PacketUtils.out rebuilds data from them, and changing the body
 * afterwards leaves data stale until out runs again. ReplyManager and UdpManager use ip, port and
 * the cached data; ProtocolManager uses json and data.
 */
package com.calsalio.wifi.common.model;

import com.calsalio.wifi.common.utils.ByteUtils;

/** One UDP packet, raw (data) and parsed (deviceInfo, body). PacketUtils converts between the two. */
public class PacketModel {
    private DeviceModel deviceInfo;
    private byte[] data;
    private byte[] body;
    /**
     * Used as the body by PacketUtils.out only when body is null; updateFlag is appended after
     * either.
     */
    private byte[] userKey;
    private byte[] updateFlag;
    private short command;
    private String json;
    private String ip;
    private int port;
    /**
     * Zero means unset, in which case out derives the start byte from deviceInfo.
     */
    private byte packetStart;
    private byte protocolVersion;

    public DeviceModel getDeviceInfo() { return deviceInfo; }
    public void setDeviceInfo(DeviceModel deviceInfo) { this.deviceInfo = deviceInfo; }
    public byte[] getData() { return data; }
    public void setData(byte[] data) { this.data = data; }
    public byte[] getBody() { return body; }
    public void setBody(byte[] body) { this.body = body; }
    public byte[] getUserKey() { return userKey; }
    public void setUserKey(byte[] userKey) { this.userKey = userKey; }
    public byte[] getUpdateFlag() { return updateFlag; }
    public void setUpdateFlag(byte[] updateFlag) { this.updateFlag = updateFlag; }
    public short getCommand() { return command; }
    public void setCommand(short command) { this.command = command; }
    public String getJson() { return json; }
    public void setJson(String json) { this.json = json; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public byte getPacketStart() { return packetStart; }
    public void setPacketStart(byte packetStart) { this.packetStart = packetStart; }
    public byte getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(byte protocolVersion) { this.protocolVersion = protocolVersion; }

    /** Puts back the header's command type after an observer mapping overwrote the command. */
    public void resetCommendType() {
        if (deviceInfo != null) command = deviceInfo.getCommandType();
    }

    public boolean isOpenProtocol() {
        // True when either the received start byte or the header flag says open protocol.
        return packetStart == ByteUtils.OPEN_START || (deviceInfo != null && deviceInfo.isOpenProtocol());
    }

    public String getMacAddr() {
        return deviceInfo == null ? null : deviceInfo.getDeviceMac();
    }

    @Override
    public String toString() {
        // The mask shows the command as unsigned: (short) 0x8001 prints 0x8001, not 0xffff8001.
        return "PacketModel{ip=" + ip + ":" + port + ", command=0x" + Integer.toHexString(command & 0xFFFF)
                + ", mac=" + getMacAddr() + ", body=" + ByteUtils.toHexString(body) + ", json=" + json + "}";
    }
}
