/*
 * Holds a single full-width view below the content; setBottomView replaces any earlier view, and
 * the constructor gives the bar a generated id.
 */
package com.calsalio.cbeauty.common.widget.titlebar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** The bar pinned under the content; holds one view set with setBottomView. */
public class BottomBar extends FrameLayout {

    public BottomBar(Context context) {
        super(context);
        setId(View.generateViewId());
    }

    public void setBottomView(View v) {
        removeAllViews();
        addView(v, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
