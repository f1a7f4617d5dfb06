/*
 * A horizontal row, centered vertically, into which left and right views are added with the height
 * last given to setEntryViewHeight.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 设置页的一行：左边的视图靠左，右边的视图靠右，整行可点击（ItemEntryViewHelp组装）。
 */
public class ItemEntryView extends LinearLayout {

    /**
     * Read only when a child is added, so setEntryViewHeight must come before addLeftView and
     * addRightView. Children added earlier keep wrap_content.
     */
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;

    public ItemEntryView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setEntryViewBackground(int drawableRes) {
        setBackgroundResource(drawableRes);
    }

    public void setEntryViewHeight(int px) {
        height = px;
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px));
    }

    public void addLeftView(View view) {
        // Zero width with weight 1 makes the left view take all the space the right views leave,
        // which pushes them to the right edge.
        addView(view, new LinearLayout.LayoutParams(0, height, 1));
    }

    public void addRightView(View view) {
        addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
    }
}
