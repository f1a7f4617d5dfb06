package com.calsalio.ble.util;

public class Tools {

    /** CRC-16/X-25 (poly 0x1021 reflected, init and xor-out 0xFFFF) over the first length bytes. */
    public static short encryptCRC16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0x8408 : crc >> 1;
            }
        }
        // crc stays within 16 bits throughout. With length 0 it stays 0xFFFF, and its complement
        // cast to short gives 0.
        return (short) ~crc;
    }

    public static byte[] shortToByte(short s) {
        // Splits big-endian; for example, 0x1234 gives {0x12, 0x34}.
        return new byte[]{(byte) (s >> 8), (byte) s};
    }
}
