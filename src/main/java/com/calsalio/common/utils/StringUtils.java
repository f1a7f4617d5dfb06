/*
 * String tests and conversions that tolerate null: emptiness, email and mainland phone-number
 * patterns, null-safe toString, and hex dumps.
 */
package com.calsalio.common.utils;

import java.util.regex.Pattern;

/**
 * String checks and conversions.
 */
public class StringUtils {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * An optional area code (0 plus 2 or 3 digits, then an optional dash) followed by 7 or 8
     * digits; "010-12345678" and "1234567" both pass.
     */
    private static final Pattern PHONE = Pattern.compile("^(0\\d{2,3}-?)?\\d{7,8}$");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Empty, blank or the text "null". */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** A mainland mobile number (11 digits starting with 1). */
    public static boolean isMobile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    public static boolean isPhone(String s) {
        // Checks only the mobile pattern; isPhoneNumber also accepts fixed-line numbers.
        return isMobile(s);
    }

    /** A mobile or a fixed-line number. */
    public static boolean isPhoneNumber(String s) {
        return isMobile(s) || (s != null && PHONE.matcher(s).matches());
    }

    public static String valueOf(Object o) {
        return o == null ? "" : o.toString();
    }

    public static String asString(Object o) {
        return valueOf(o);
    }

    /** Bytes as space-separated hex pairs. */
    public static String bytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X ", b));
            }
        }
        // trim drops the trailing space, so {0x0A, (byte) 0xFF} gives "0A FF", and null or empty
        // input gives "".
        return sb.toString().trim();
    }
}
