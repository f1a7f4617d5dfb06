package com.calsalio.ble.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtils {

    /** UTC now as year (2 bytes, big-endian), month, day, hour, minute, second. */
    public static byte[] getUtcTimeByte_seven() {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        int y = c.get(Calendar.YEAR);
        // The year is split into a high and a low byte. Calendar.MONTH counts from 0, hence the
        // +1. Every field is read in UTC, so the device's time zone never shifts them.
        return new byte[]{(byte) (y >> 8), (byte) y, (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
                (byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }
}
