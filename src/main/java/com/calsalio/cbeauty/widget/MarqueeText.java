/*
 * A TextView that always reports itself as focused, so focus-dependent TextView behaviour such as
 * marquee scrolling runs without the view holding focus.
 */
package com.calsalio.cbeauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeText extends TextView
{
    public MarqueeText(Context context)
    {
        super(context);
    }

    public MarqueeText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MarqueeText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean isFocused()
    {
        return true;
    }
}
