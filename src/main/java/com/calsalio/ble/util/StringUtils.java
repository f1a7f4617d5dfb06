/*
 * Hex formatting of byte arrays and a null-or-empty string test.
 */
package com.calsalio.ble.util;

public class StringUtils {

    public static String byteArrayToHexString(byte[] data) {
        if (data == null) return "";
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // Each byte becomes two lower-case digits; for example, {0x0A, (byte) 0xFF} gives
            // "0aff".
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static boolean isNull(String s) {
        return s == null || s.length() == 0;
    }
}
