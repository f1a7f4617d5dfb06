/*
 * Gives the straight-line distance between two Points, with the fraction dropped by the int cast.
 */
package com.calsalio.cbeauty.util;

import android.graphics.Point;

/**
 * (计算距离工具类)
 */

public class CalculateUtils {

    public static int distance(Point start, Point end) {
        return (int) Math.sqrt(Math.pow(start.x - end.x, 2) + Math.pow(start.y - end.y, 2));
    }

}
