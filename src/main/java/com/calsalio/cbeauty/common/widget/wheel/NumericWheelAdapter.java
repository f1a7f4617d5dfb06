/*
 * Maps a zero-based wheel index to the number min + index as text, so index 0 shows min and the
 * last index shows max.
 */
package com.calsalio.cbeauty.common.widget.wheel;

/** The numbers min..max as wheel items, each formatted with format ("%s:00" gives "7:00"). */
public class NumericWheelAdapter {
    private final int min, max;
    private final String format;

    public NumericWheelAdapter(int min, int max, String format) {
        this.min = min;
        this.max = max;
        this.format = format;
    }

    /**
     * Both ends count, so min 7 and max 9 give 3 items.
     */
    public int getItemsCount() { return max - min + 1; }

    /**
     * The number reaches the format as a String, so the format takes it with %s; the index is not
     * range-checked.
     */
    public Object getItem(int index) { return String.format(format, String.valueOf(min + index)); }
}
