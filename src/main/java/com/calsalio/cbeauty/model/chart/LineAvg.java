/*
 * Pairs one float average with an int color; both fields are public and set together by the
 * constructor.
 */
package com.calsalio.cbeauty.model.chart;

public class LineAvg {
    //平均值
    public float avg;
    public int color;

    public LineAvg(float avg, int color) {
        this.avg = avg;
        this.color = color;
    }


}
