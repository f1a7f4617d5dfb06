/*
 * Converts between dp, px and sp using the display density and the scaled density, and reads the
 * system status and navigation bar heights.
 */
package com.calsalio.cbeauty.common.util;

import android.content.Context;

/** dp/px/sp conversions and bar heights. */
public class DensityUtil {

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel; for example, 3 dp at density 1.5
     * is 4.5 + 0.5, which gives 5.
     */
    public static int dip2px(Context c, float dp) { return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f); }

    public static int px2dip(Context c, int px) { return (int) (px / c.getResources().getDisplayMetrics().density + 0.5f); }

    public static int px2sp(Context c, int px) { return (int) (px / c.getResources().getDisplayMetrics().scaledDensity + 0.5f); }

    public static int getScreenHeight(Context c) { return c.getResources().getDisplayMetrics().heightPixels; }

    public static int getStatusBarHeight(Context c) { return dimen(c, "status_bar_height"); }

    public static int getNavigationBarHeight(Context c) { return dimen(c, "navigation_bar_height"); }

    private static int dimen(Context c, String name) {
        // The heights are looked up by name among the platform's "android" dimension resources.
        int id = c.getResources().getIdentifier(name, "dimen", "android");
        // A name the platform does not define gives 0.
        return id > 0 ? c.getResources().getDimensionPixelSize(id) : 0;
    }
}
