/*
 * Swipe-to-delete list with an over-scroll switch: true always allows over-scroll, false never
 * does.
 */
package com.calsalio.common.resource.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Slide-to-delete list that can also turn its over-scroll bounce off.
 */
public class RawLeftSideListView extends LeftSlideListView {

    /**
     * Extends the parent's listener type, so either kind can be passed to setOnItemDeleteListener.
     */
    public interface OnItemDeleteListener extends LeftSlideListView.OnItemDeleteListener {
    }

    public RawLeftSideListView(Context context) {
        super(context);
    }

    public RawLeftSideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlexible(boolean flexible) {
        setOverScrollMode(flexible ? OVER_SCROLL_ALWAYS : OVER_SCROLL_NEVER);
    }
}
