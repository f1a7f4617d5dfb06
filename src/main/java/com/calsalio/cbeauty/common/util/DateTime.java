/*
 * Formats and parses dates with a fresh US-locale SimpleDateFormat per call, in the local zone
 * unless UTC is asked for. Day ranges are built as local midnight-to-last-second strings and
 * converted to UTC for requests. Week stepping keeps its position in the static weekOffset: the
 * current-week getters reset it, next and previous move it by one, and the week-end getters read
 * it. Because that state is shared by every caller, the calls must come in that order.
 */
package com.calsalio.cbeauty.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers: formatting, parsing, local-to-UTC request ranges ("yyyy-MM-dd HH:mm:ss"), and the
 * week (Monday first) and month stepping of the record screens. weekOffset is the shown week
 * relative to the current one.
 */
public class DateTime {
    public static final String FULL = "yyyy-MM-dd HH:mm:ss";
    public static final String DAY = "yyyy-MM-dd";
    /**
     * Shared by every screen in the process; getCurrentWeekStart or getCurrentWeekEnd must be
     * called before stepping so the count starts from zero.
     */
    public static int weekOffset = 0;

    private static SimpleDateFormat fmt(String pattern, boolean utc) {
        // A new formatter per call, so no SimpleDateFormat instance is ever shared. Locale.US
        // keeps the digits and separators ASCII.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        if (utc) f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    public static String format(Date d, String pattern) { return fmt(pattern, false).format(d); }

    public static String format(String pattern, Date d) { return format(d, pattern); }

    public static String formatDate(Date d, String pattern) { return format(d, pattern); }

    /** Reformats date text ("yyyy-MM-dd", with or without a time) to pattern. */
    public static String formatDate(String text, String pattern) {
        // Text longer than 10 characters is taken as a full date-time, anything else as a bare
        // day; text that cannot be parsed gives "".
        Date d = parse(text, text != null && text.length() > 10 ? FULL : DAY);
        return d == null ? "" : format(d, pattern);
    }

    public static String formatTime(String pattern, Date d) { return format(d, pattern); }

    public static String formatByPattern(String pattern, Date d) { return format(d, pattern); }

    public static String toDateString(Date d, String pattern) { return format(d, pattern); }

    /** The parsed date, or null when the text does not match. */
    public static Date parse(String text, String pattern) {
        try {
            return fmt(pattern, false).parse(text);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date parseDate(String text, String pattern) { return parse(text, pattern); }

    /** Milliseconds of a "yyyy-MM-dd" (or full) date text, 0 when unreadable. */
    public static long parseDate(String text) {
        Date d = parse(text, text != null && text.length() > 10 ? FULL : DAY);
        return d == null ? 0 : d.getTime();
    }

    public static long toTimestamp(String text) { return parseDate(text); }

    public static long toDateNumber(String text) { return parseDate(text); }

    public static String convert(String text, String from, String to) {
        Date d = parse(text, from);
        // Unparsable text is returned unchanged rather than emptied.
        return d == null ? text : format(d, to);
    }

    public static String convertFormat(String text, String from, String to) { return convert(text, from, to); }

    public static String convertTime(String text, String from, String to) { return convert(text, from, to); }

    public static String normalize(String text, String from, String to) { return convert(text, from, to); }

    public static String localToUtc(String text, String from, String to) {
        Date d = parse(text, from);
        // Parsed in the local zone and printed in UTC. For example, 00:00:00 local time at UTC+8
        // becomes 16:00:00 of the previous day.
        return d == null ? text : fmt(to, true).format(d);
    }

    /** From the start of the first day to the end of the last (dates, a time after them is ignored), local days as UTC times. */
    public static String[] getDayRange(String startDay, String endDay) {
        // Any time part is cut off first, so the range always covers whole local days. The start
        // is 00:00:00 of the first day and the end 23:59:59 of the last, each shifted to UTC.
        return new String[]{localToUtc(day(startDay) + " 00:00:00", FULL, FULL), localToUtc(day(endDay) + " 23:59:59", FULL, FULL)};
    }

    /**
     * Expects non-null text; a null day throws here.
     */
    private static String day(String text) { return text.length() > 10 ? text.substring(0, 10) : text; }

    public static String[] getQueryRange(String s, String e) { return getDayRange(s, e); }

    public static String[] getTimeRange(String s, String e) { return getDayRange(s, e); }

    public static String[] getUtcDayRange(String s, String e) { return getDayRange(s, e); }

    public static String[] localDayRangeToUtc(String s, String e) { return getDayRange(s, e); }

    public static String[] localToUtcRange(String s, String e) { return getDayRange(s, e); }

    public static String[] toRequestRange(String s, String e) { return getDayRange(s, e); }

    public static String[] toTimeRange(String s, String e) { return getDayRange(s, e); }

    private static String addDays(String day, int n) {
        Date d = parse(day, DAY);
        // A day that cannot be parsed is handed back unchanged.
        if (d == null) return day;
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // Calendar carries over month and year ends; adding 1 to the last day of a month gives the
        // 1st of the next.
        c.add(Calendar.DAY_OF_MONTH, n);
        return format(c.getTime(), DAY);
    }

    public static String getNextDay(String day) { return addDays(day, 1); }

    public static String nextDay(String day) { return addDays(day, 1); }

    public static String minusDays(String day, int n) { return addDays(day, -n); }

    /** Monday of the week weekOffset weeks from now, plus plusDays days. */
    private static Date weekDay(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(Calendar.MONDAY);
        c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        // Moves to Monday of the current week first, then shifts by whole weeks and days. With
        // weekOffset -1 and plusDays 6 the shift is -1, which lands on the Sunday before the
        // current Monday.
        c.add(Calendar.DAY_OF_MONTH, weekOffset * 7 + plusDays);
        return c.getTime();
    }

    /**
     * Resets the offset, so the record screens begin again at this week.
     */
    public static String getCurrentWeekStart() { weekOffset = 0; return format(weekDay(0), DAY); }

    public static String getCurrentWeekEnd() { weekOffset = 0; return format(weekDay(6), DAY); }

    /**
     * Changes the shared offset before computing, so each call moves one week further.
     */
    public static Date getNextWeekStart() { weekOffset++; return weekDay(0); }

    public static Date getPreviousWeekStart() { weekOffset--; return weekDay(0); }

    /**
     * Reads the offset without changing it; call it after a start getter to get the end of the
     * same week.
     */
    public static Date getOffsetWeekEnd() { return weekDay(6); }

    public static Date getWeekEnd() { return weekDay(6); }

    public static Calendar getMonthStart(Date d, int offset) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // The day is set to the 1st before the months are added, so a shorter target month never
        // clamps the day.
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return c;
    }

    /** The last day of the month offset months before d's month. */
    public static Calendar getMonthEnd(Date d, int offset) { return getLastDayOfMonth(d, -offset); }

    public static Calendar getLastDayOfMonth(Date d, int offset) {
        Calendar c = getMonthStart(d, offset);
        // getActualMaximum gives the real length of that month, for example 28 or 29 for February.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return c;
    }

    private static Calendar cal(String text) {
        Calendar c = Calendar.getInstance();
        // Unreadable text gives 0 ms, so the calendar holds the epoch in the local zone.
        c.setTimeInMillis(parseDate(text));
        return c;
    }

    public static int getDayOfMonth(String text) { return cal(text).get(Calendar.DAY_OF_MONTH); }

    /** 1 for Monday to 7 for Sunday. */
    public static int getDayOfWeek(String text) { return (cal(text).get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1; }

    /** The labels of the seven days from day on. */
    public static List<String> listDates(String day, String pattern) {
        List<String> list = new ArrayList<>();
        // Each day is stepped as a "yyyy-MM-dd" string, then reparsed and formatted with the
        // pattern.
        for (int i = 0; i < 7; i++) list.add(formatDate(addDays(day, i), pattern));
        return list;
    }

    /** The local offset from UTC in hours. */
    public static int getTimeZone() { return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000; }

    public static long getCurrentTime() { return System.currentTimeMillis(); }

    public static String currentDate() { return format(new Date(), DAY); }
}
