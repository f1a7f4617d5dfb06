/*
 * Sets a view's background drawable through the platform View.setBackground call.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewCompat {

    public static void setBackground(View view, Drawable background) {
        view.setBackground(background);
    }
}
