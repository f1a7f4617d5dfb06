/*
 * Encrypts byte frames with AES in CBC mode under a key and IV held in static strings, prints byte
 * arrays as spaced uppercase hex, and computes a CRC-8 over a prefix of a byte array. main runs
 * one sample through each.
 */
package com.belderix.easylink.aec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Aec {

    private static String aesKey = "0123456789abcdef";
    private static String aesIv  = "1973546820abceed";

    /**
     * A new Cipher is built on every call. PKCS5 padding rounds the output up to whole 16-byte
     * blocks, so the 26-byte frame in main yields 32 bytes, and input that is already a multiple
     * of 16 gains a full extra block.
     */
    public static byte[] encrypt(byte[] enc) throws Exception {
        SecretKeySpec keySpec = new SecretKeySpec(aesKey.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        IvParameterSpec iv = new IvParameterSpec(aesIv.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, iv);
        byte[] result = cipher.doFinal(enc);
        return result;
    }

    public static String toHexString(byte[] buffer) {
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < buffer.length; i++) {
            // The 0xFF mask turns a negative byte such as -1 into 255, so it prints as "ff" and is
            // not sign-extended; a single digit gets a leading zero, so 0x05 prints as "05".
            String hex = Integer.toHexString(buffer[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sBuilder.append(hex).append(" ");
        }
        // Every byte, the last one included, is followed by a space, so {0x0A, -1} gives "0A FF ".
        return sBuilder.toString().toUpperCase();
    }

    /**
     * Bits are taken least significant first, with polynomial 0x8E and a start value of zero, and
     * length must not exceed data.length. For {0x01}, eight shift steps give 0x83.
     */
    public static byte crc8(byte[] data, int length) {
        int crc = 0x00;
        int extract;
        for (int i = 0; i < length; ++i) {
            extract = (int) data[i] & 0xFF;
            crc ^= extract;
            for (int t = 8; t > 0; --t) {
                if ((crc & 0x01 & 0xFF) != 0) {
                    crc = (crc >> 1) ^ 0x8E;
                } else {
                    crc >>= 1;
                }
            }
        }
        crc &= 0xFF;
        return (byte) crc;
    }

    public static void main(String[] args) {
        try {
            byte[] dataOut = {
                0x08, 0x08, 0x61, 0x61, 0x61, 0x61, 0x61, 0x61, 0x61, 0x61, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38, 0x05, 0x00, 0x23, 0x6a, 0x00, (byte) 0xA8, (byte) 0xc0, 0x00,
            };
            byte[] dataEncrpyOut = encrypt(dataOut);
            System.out.printf("encrypt: %s\n", toHexString(dataEncrpyOut));
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] te = {
            (byte)0x86, (byte)0xf0, (byte)0xab, (byte)0x00, (byte)0x31, (byte)0xf3, (byte)0xf0, (byte)0x00,
            (byte)0x3f, (byte)0xf2, (byte)0x97, (byte)0xf2, (byte)0xb2, (byte)0x02, (byte)0xed, (byte)0x24,
            (byte)0xcd, (byte)0xbd, (byte)0xf3, (byte)0x4f, (byte)0xe7, (byte)0x1f, (byte)0x49, (byte)0x72,
            (byte)0x52, (byte)0x8c, (byte)0x7b, (byte)0x91, (byte)0x43, (byte)0xab, (byte)0x73, (byte)0xb1
        };
        byte[] outc = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15};
        // Only index 0 is replaced by the CRC; the other entries keep the values 1 through 15.
        outc[0] = crc8(te, te.length);
        System.out.printf("encrypt:"+ toHexString(outc));
    }

}
