/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex characters; md5 is an alias
 * of getMD5.
 */
package com.calsalio.common.utils;

import java.security.MessageDigest;

public class MD5Utils {

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String getMD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                // %02x keeps the leading zero, so byte 0x0A becomes "0a", and a negative byte
                // prints unsigned, so -1 becomes "ff".
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String md5(String s) {
        return getMD5(s);
    }
}
