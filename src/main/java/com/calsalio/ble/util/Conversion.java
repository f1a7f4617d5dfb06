package com.calsalio.ble.util;

/** 16-bit packing: little-endian halves for OAD, 2-byte big-endian body length for the BLE head. */
public class Conversion {

    public static byte loUint16(int v) {
        return (byte) (v & 0xFF);
    }

    public static byte hiUint16(int v) {
        return (byte) ((v >> 8) & 0xFF);
    }

    public static short buildUint16(byte hi, byte lo) {
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }

    /**
     * Unlike buildUint16, the int result stays between 0 and 65535. For example, hi 0x80 and lo
     * 0x01 give 32769, which buildUint16 turns into -32767.
     */
    public static int buildInt16(byte hi, byte lo) {
        return ((hi & 0xFF) << 8) | (lo & 0xFF);
    }

    public static byte[] integer2Bytes(int v) {
        // Bits above 16 are dropped; 300 becomes {0x01, 0x2C}.
        return new byte[]{hiUint16(v), loUint16(v)};
    }

    public static int bytes2Intger(byte[] b) {
        return buildInt16(b[0], b[1]);
    }
}
