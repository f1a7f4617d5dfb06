/*
 * Time helpers for the device's zone offset and for normalizing date text.
 */
package com.calsalio.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /** The device's zone offset in hours, for example "8". */
    public static String getTimeZone() {
        // The raw offset excludes daylight saving, and integer division drops minutes, so UTC+5:30
        // gives "5".
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    /** The date part of "yyyy-MM-dd[ HH:mm:ss]", as "yyyy-MM-dd". */
    public static String formatDate(String time) throws ParseException {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // parse reads only the leading date, so any trailing time is ignored and the same day is
        // printed back. Text that does not start with a date throws ParseException.
        return in.format(in.parse(time));
    }
}
