/*
 * Mutable holder for the header fields PacketUtils reads and writes, plus reply bookkeeping set by
 * ReplyManager. PacketUtils.in fills MAC, type, command, protocol and open-protocol fields from a
 * datagram, and PacketUtils.out writes them back in header order.
 */
package com.calsalio.wifi.common.model;

/** Header fields of one UDP packet (MAC, type, command, protocol, frame/reply info) and a bind result. */
public class DeviceModel {
    /**
     * Public and also reachable through its accessors; PacketUtils.in stores it as ByteUtils hex
     * text and macToBytes reads it back with colons ignored.
     */
    public String deviceMac;
    private short commandType;
    /**
     * Defaults to 0x41, so a header built without setting it carries 0x41 as its second byte.
     */
    private byte protocolVersion = 0x41;
    private byte protocolType;
    private byte dataStatus;
    private byte deviceType;
    private byte deviceSubType;
    private int customerId;
    private int bindStatus;
    /**
     * Compared with == by ReplyManager to match a reply to its pending packet.
     */
    private short frameSN;
    private int source;
    private boolean needReply;
    /**
     * Chooses the open start byte in PacketUtils.out when the packet has no start byte of its own.
     */
    private boolean openProtocol;

    public short getCommandType() { return commandType; }
    public void setCommandType(short commandType) { this.commandType = commandType; }
    public byte getProtocolVersion() { return protocolVersion; }
    public void setProtocolVersion(byte protocolVersion) { this.protocolVersion = protocolVersion; }
    public byte getProtocolType() { return protocolType; }
    public void setProtocolType(byte protocolType) { this.protocolType = protocolType; }
    public byte getDataStatus() { return dataStatus; }
    public void setDataStatus(byte dataStatus) { this.dataStatus = dataStatus; }
    public String getDeviceMac() { return deviceMac; }
    public void setDeviceMac(String deviceMac) { this.deviceMac = deviceMac; }
    public byte getDeviceType() { return deviceType; }
    public void setDeviceType(byte deviceType) { this.deviceType = deviceType; }
    public byte getDeviceSubType() { return deviceSubType; }
    public void setDeviceSubType(byte deviceSubType) { this.deviceSubType = deviceSubType; }
    public int getCustomerId() { return customerId; }
    public void setCustomerId(int customerId) { this.customerId = customerId; }
    public int getBindStatus() { return bindStatus; }
    public void setBindStatus(int bindStatus) { this.bindStatus = bindStatus; }
    public short getFrameSN() { return frameSN; }
    public void setFrameSN(short frameSN) { this.frameSN = frameSN; }
    public int getSource() { return source; }
    public void setSource(int source) { this.source = source; }
    public boolean isNeedReply() { return needReply; }
    public void setNeedReply(boolean needReply) { this.needReply = needReply; }
    public boolean isOpenProtocol() { return openProtocol; }
    public void setOpenProtocol(boolean openProtocol) { this.openProtocol = openProtocol; }
}
