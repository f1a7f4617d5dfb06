/*
 * Checks text for emptiness and turns readings into text with one decimal, along with small
 * helpers for trimming, today's date and the file name of a URL.
 */
package com.calsalio.cbeauty.common.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Empty checks and the display forms of readings (one decimal). */
public class StringUtil {

    /**
     * A String argument selects the String overload below. This one, for other CharSequences, does
     * not trim and does not treat "null" as empty.
     */
    public static boolean isEmpty(CharSequence s) { return TextUtils.isEmpty(s); }

    /**
     * Whitespace-only text and the literal text "null" count as empty too.
     */
    public static boolean isEmpty(String s) { return s == null || s.trim().length() == 0 || "null".equals(s); }

    public static boolean isEmptyString(String s) { return isEmpty(s); }

    public static boolean isEmptyText(String s) { return isEmpty(s); }

    public static boolean isNull(String s) { return isEmpty(s); }

    public static boolean isNullOrEmpty(String s) { return isEmpty(s); }

    public static boolean isTextEmpty(String s) { return isEmpty(s); }

    public static boolean isValidText(String s) { return !isEmpty(s); }

    /** Text of a value; null gives "". */
    public static String valueOf(Object v) { return v == null ? "" : String.valueOf(v); }

    /** A reading with one decimal; what is not a number gives "0". */
    public static String formatDecimal(Object v) {
        try {
            // "3.14" gives "3.1" and " 2 " gives "2.0"; Locale.US keeps the decimal point a dot. A
            // null value becomes "", which fails to parse and gives "0".
            return String.format(Locale.US, "%.1f", Float.parseFloat(valueOf(v).trim()));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    public static String formatFloat(Object v) { return formatDecimal(v); }

    public static String formatNumber(Object v) { return formatDecimal(v); }

    public static String formatRate(Object v) { return formatDecimal(v); }

    public static String formatValue(Object v) { return formatDecimal(v); }

    public static String formatChangeRate(Object v) { return formatDecimal(v); }

    public static String toFloatText(Object v) { return formatDecimal(v); }

    public static String toNumberString(Object v) { return formatDecimal(v); }

    public static String normalizeNumber(Object v) { return formatDecimal(v); }

    public static String normalize(String s) { return s == null ? "" : s.trim(); }

    public static String getCurrentDate() { return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()); }

    /** The last path segment of a URL, without its query. */
    public static String getFileName(String url) {
        if (url == null) return "";
        // The query is dropped first, then the text after the last slash is kept; "a/b/c.mp4?x=1"
        // gives "c.mp4", and text without a slash is returned whole.
        String s = url.split("\\?")[0];
        return s.substring(s.lastIndexOf('/') + 1);
    }

    public static String getFileNameFromUrl(String url) { return getFileName(url); }
}
