/*
 * Static factories for title bar parts. Icon and text buttons get 10dp horizontal padding, text
 * buttons are white, 15sp and centred, and the title text reuses the text button at 18sp bold.
 */
package com.calsalio.cbeauty.common.widget.titlebar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.cbeauty.common.util.DensityUtil;

/** The standard title bar buttons and title views. */
public class BarConfig {

    public static ImageView createImageView(Context c, int drawableId) {
        ImageView v = new ImageView(c);
        v.setImageResource(drawableId);
        // CENTER_INSIDE shrinks a large icon to fit but never enlarges a small one.
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = DensityUtil.dip2px(c, 10);
        v.setPadding(pad, 0, pad, 0);
        return v;
    }

    public static TextView createTextView(Context c, String text) {
        TextView v = new TextView(c);
        v.setText(text);
        v.setTextColor(Color.WHITE);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        v.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(c, 10);
        v.setPadding(pad, 0, pad, 0);
        return v;
    }

    public static TextView createTitleText(Context c, String text) {
        // Built on the button factory, so it keeps that factory's white colour, centring and
        // padding.
        TextView v = createTextView(c, text);
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        v.setTypeface(Typeface.DEFAULT_BOLD);
        return v;
    }

    public static ImageView createTitleImage(Context c, int drawableId) {
        // Unlike createImageView, it sets no padding or scale type.
        ImageView v = new ImageView(c);
        v.setImageResource(drawableId);
        return v;
    }
}
