/*
 * Immutable value for one bar range; its fields are package-private so that SegmentedBarView reads
 * the range, label and colour directly while drawing.
 */
package com.calsalio.cbeauty.common.widget.segmentedbarview;

/** One labelled range of a SegmentedBarView; colour 0 takes the bar's gradient. */
public class Segment {
    final float minValue, maxValue;
    final String description;
    final int color;

    public Segment(float minValue, float maxValue, String description, int color) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.description = description;
        this.color = color;
    }
}
