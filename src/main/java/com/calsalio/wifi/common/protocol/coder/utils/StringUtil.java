/*
 * Converts between hex text and bytes. Decoding is done here; encoding is delegated to
 * StringUtils.
 */
package com.calsalio.wifi.common.protocol.coder.utils;

import com.calsalio.ble.util.StringUtils;

public class StringUtil {

    /** Null for null, odd-length or non-hex input. */
    public static byte[] hexStringToByteArray(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            // Character.digit accepts both letter cases and returns -1 for any other character.
            // "0aFF" gives {0x0A, (byte) 0xFF}, and "0g" gives null.
            int hi = Character.digit(hex.charAt(2 * i), 16), lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            b[i] = (byte) (hi << 4 | lo);
        }
        return b;
    }

    public static String byteArrayToHexString(byte[] data) {
        return StringUtils.byteArrayToHexString(data);
    }
}
