/*
 * Holds one chart point: a text x label, a float y value and an optional measure time.
 */
package com.calsalio.cbeauty.model.chart;

public class LinePoint {

    /**
     * Leaves measureTime null; use the three-argument form when a time is known.
     */
    public LinePoint(String pointX, float pointY) {
        this.pointX = pointX;
        this.pointY = pointY;
    }

    public LinePoint(String pointX, float pointY,String measureTime) {
        this.pointX = pointX;
        this.pointY = pointY;
        this.measureTime = measureTime;
    }
    //x轴坐标
    public String pointX;
    //y轴坐标
    public float pointY;
    //测量时间
    public String measureTime;
}
