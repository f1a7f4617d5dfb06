/*
 * Serialises a PacketModel to wire bytes and parses wire bytes back, validating length and
 * checksum. out stores the bytes on the model as well as returning them, which ReplyManager relies
 * on for resends; in writes into the model only after every check passes, so a rejected datagram
 * leaves it untouched.
 */
package com.calsalio.wifi.common.packet;

import com.calsalio.ble.util.Tools;
import com.calsalio.wifi.common.model.DeviceModel;
import com.calsalio.wifi.common.model.PacketModel;
import com.calsalio.wifi.common.utils.ByteUtils;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Packet layout, big-endian: start (0xF2, open 0x5A), protocol version, data status, command (2),
 * MAC (6), device type, sub-type, protocol type, body length (2), body, CRC-16/X-25 (2) over every
 * byte after the start byte.
 */
public class PacketUtils {
    /**
     * Header size before the body: 1+1+1+2+6+1+1+1+2 = 16, so a packet is 16 + body + 2 bytes.
     */
    static final int HEAD = 16;

    public static byte[] out(PacketModel model) {
        DeviceModel d = model.getDeviceInfo() != null ? model.getDeviceInfo() : new DeviceModel();
        // Body source order is body, else userKey, else empty; e.g. a 3-byte body with a 2-byte
        // update flag becomes 5 bytes.
        byte[] body = model.getBody() != null ? model.getBody() : model.getUserKey() != null ? model.getUserKey() : new byte[0];
        if (model.getUpdateFlag() != null) {
            byte[] b = Arrays.copyOf(body, body.length + model.getUpdateFlag().length);
            System.arraycopy(model.getUpdateFlag(), 0, b, body.length, model.getUpdateFlag().length);
            body = b;
        }
        ByteBuffer buf = ByteBuffer.allocate(HEAD + body.length + 2);
        byte start = model.getPacketStart() != 0 ? model.getPacketStart() : d.isOpenProtocol() ? ByteUtils.OPEN_START : ByteUtils.LEGACY_START;
        buf.put(start).put(d.getProtocolVersion()).put(d.getDataStatus()).putShort(d.getCommandType());
        buf.put(macToBytes(d.getDeviceMac())).put(d.getDeviceType()).put(d.getDeviceSubType()).put(d.getProtocolType());
        // The length is written as a short, so only bodies up to 65535 bytes round-trip through
        // in.
        buf.putShort((short) body.length).put(body);
        byte[] data = buf.array();
        // The checksum covers bytes 1 through length-3, e.g. a 4-byte body gives a 22-byte packet
        // with 19 covered bytes.
        byte[] crc = Tools.shortToByte(Tools.encryptCRC16(Arrays.copyOfRange(data, 1, data.length - 2), data.length - 3));
        System.arraycopy(crc, 0, data, data.length - 2, 2);
        model.setData(data);
        return data;
    }

    public static void in(PacketModel model) throws PacketParseException {
        byte[] data = model.getData();
        // Checks run in this order: minimum 18 bytes, start byte, exact length against the
        // body-length field, checksum.
        if (data == null || data.length < HEAD + 2) throw new PacketParseException("packet too short");
        if (data[0] != ByteUtils.LEGACY_START && data[0] != ByteUtils.OPEN_START) throw new PacketParseException("bad start byte");
        ByteBuffer buf = ByteBuffer.wrap(data);
        DeviceModel d = new DeviceModel();
        d.setOpenProtocol(buf.get() == ByteUtils.OPEN_START);
        d.setProtocolVersion(buf.get());
        d.setDataStatus(buf.get());
        d.setCommandType(buf.getShort());
        byte[] mac = new byte[6];
        buf.get(mac);
        d.setDeviceMac(ByteUtils.toHexString(mac));
        d.setDeviceType(buf.get());
        d.setDeviceSubType(buf.get());
        d.setProtocolType(buf.get());
        // Masked so lengths of 0x8000 and up stay positive.
        int len = buf.getShort() & 0xFFFF;
        if (data.length != HEAD + len + 2) throw new PacketParseException("bad body length " + len);
        short crc = Tools.encryptCRC16(Arrays.copyOfRange(data, 1, data.length - 2), data.length - 3);
        // The stored checksum is read high byte first, e.g. 0x12 then 0x34 is 0x1234.
        if (crc != (short) (((data[data.length - 2] & 0xFF) << 8) | (data[data.length - 1] & 0xFF)))
            throw new PacketParseException("bad crc");
        model.setDeviceInfo(d);
        model.setBody(Arrays.copyOfRange(data, HEAD, HEAD + len));
        model.setPacketStart(data[0]);
        model.setProtocolVersion(data[1]);
        model.setCommand(d.getCommandType());
    }

    static byte[] macToBytes(String mac) {
        byte[] b = new byte[6];
        if (mac != null) {
            String m = mac.replace(":", "");
            // Colons are dropped and hex pairs parsed in order; a short string fills only the
            // leading bytes, null gives six zeros, and non-hex text throws NumberFormatException.
            for (int i = 0; i < 6 && 2 * i + 2 <= m.length(); i++) b[i] = (byte) Integer.parseInt(m.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
