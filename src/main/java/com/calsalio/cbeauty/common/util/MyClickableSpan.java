/*
 * A span for one clickable part of a text. It passes clicks to an optional listener, removes the
 * link underline and can switch that part to a typeface style.
 */
package com.calsalio.cbeauty.common.util;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** A click span for part of a text; the click goes to OnClickPartText. */
public class MyClickableSpan extends ClickableSpan {

    public interface OnClickPartText {
        void onClick();
    }

    private boolean fontEnabled;
    private int textStyle = Typeface.NORMAL;
    private OnClickPartText listener;

    public void setFontEnabled(boolean enabled) { fontEnabled = enabled; }

    public void setTextStyle(int style) { textStyle = style; }

    public void setOnClickPartText(OnClickPartText l) { listener = l; }

    @Override
    public void onClick(View widget) {
        // A click with no listener set does nothing.
        if (listener != null) listener.onClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The underline is always removed, whatever the flags.
        ds.setUnderlineText(false);
        // The style set by setTextStyle is applied only after setFontEnabled(true); the default is
        // NORMAL.
        if (fontEnabled) ds.setTypeface(Typeface.defaultFromStyle(textStyle));
    }
}
