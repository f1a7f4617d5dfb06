/*
 * Static helpers that read single header values straight from a raw packet without building a
 * PacketModel. On short input they return a sentinel instead of throwing.
 */
package com.calsalio.wifi.common.utils;

import com.calsalio.ble.util.StringUtils;

/** Reads header fields straight from raw packet bytes (layout in PacketUtils). */
public class ByteUtils {
    public static final byte LEGACY_START = (byte) 0xF2;
    public static final byte OPEN_START = 0x5A;

    public static int getCommandNew(byte[] data) {
        // The command is the big-endian pair at indexes 3 and 4: 0x01, 0x04 gives 260. A null
        // array or one shorter than five bytes gives -1.
        return data == null || data.length < 5 ? -1 : ((data[3] & 0xFF) << 8) | (data[4] & 0xFF);
    }

    /** Open packets (start 0x5A) keep the command at the same offset as legacy ones. */
    public static int getCommandForOpen(byte[] data) {
        return getCommandNew(data);
    }

    public static byte getProtocolVersion(byte[] data) {
        // Returns the signed byte at index 1, or 0 when there are fewer than two bytes.
        return data == null || data.length < 2 ? 0 : data[1];
    }

    public static String toHexString(byte[] data) {
        return StringUtils.byteArrayToHexString(data);
    }
}
