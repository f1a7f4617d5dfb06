/*
 * A LinearLayout base that holds two divider size fields; nothing shown here reads them, so
 * subclasses decide their meaning and units.
 */
package com.calsalio.cbeauty.common.widget.linearview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** A LinearLayout that keeps the divider width and height its subclasses read and set. */
public class IcsLinearLayout extends LinearLayout {
    protected int dividerWidth;
    protected int dividerHeight;

    public IcsLinearLayout(Context context, AttributeSet attrs) { super(context, attrs); }
}
