/*
 * Title bar built from an inflated layout; the constructor looks up its back arrow, title, right
 * image and right text views by id. setMode and setUpNavigateMode show or hide the back arrow. The
 * setUp Option methods show one right-side option at a time: showing the image hides the text, and
 * showing the text hides the image. The three setUpTextOption overloads chain down to the
 * two-argument one.
 */
package com.calsalio.common.resource.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.common.R;

/**
 * Title bar of the screens: back arrow (left_click), title, an image option (right_img_one) or a
 * text option (right_text).
 */
public class CommonTopBar extends RelativeLayout {
    /** setMode: no back arrow. */
    public static final int MODE_NONE = 0;
    /** setMode: back arrow that finishes the Activity. */
    public static final int MODE_NAVIGATE = 1;

    private ImageView mBack;
    private TextView mTitle;
    private ImageView mRightImg;
    private TextView mRightText;

    public CommonTopBar(Context context) {
        this(context, null);
    }

    public CommonTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true inflates the layout's views straight into this bar.
        LayoutInflater.from(context).inflate(R.layout.widget_common_top_bar, this, true);
        // A background given in XML wins; the default colour is applied only when none was set.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.common_top_bar_bg));
        }
        mBack = (ImageView) findViewById(R.id.left_click);
        mTitle = (TextView) findViewById(R.id.common_top_bar_title);
        mRightImg = (ImageView) findViewById(R.id.right_img_one);
        mRightText = (TextView) findViewById(R.id.right_text);
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMode(int mode) {
        if (mode == MODE_NAVIGATE) {
            setUpNavigateMode();
        } else {
            mBack.setVisibility(View.GONE);
        }
    }

    public void setUpNavigateMode() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a context that is an Activity is finished; with any other context the arrow
                // does nothing.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setUpImgOption(int drawableRes, View.OnClickListener listener) {
        mRightText.setVisibility(View.GONE);
        mRightImg.setImageResource(drawableRes);
        mRightImg.setVisibility(View.VISIBLE);
        mRightImg.setOnClickListener(listener);
    }

    /** Clicks go to the hosting screen when it is a click listener. */
    public void setUpTextOption(int backgroundRes, String text) {
        Context c = getContext();
        // Example: a bar inflated in an Activity that implements View.OnClickListener sends clicks
        // to it; otherwise the text gets a null listener.
        setUpTextOption(backgroundRes, text, c instanceof View.OnClickListener ? (View.OnClickListener) c : null);
    }

    /** backgroundRes -1 keeps the bar's background behind the text. */
    public void setUpTextOption(int backgroundRes, String text, View.OnClickListener listener) {
        // -1 skips setBackgroundResource, so the text view keeps whatever background it already
        // has.
        if (backgroundRes != -1) {
            mRightText.setBackgroundResource(backgroundRes);
        }
        setUpTextOption(text, listener);
    }

    public void setUpTextOption(String text, View.OnClickListener listener) {
        mRightImg.setVisibility(View.GONE);
        mRightText.setText(text);
        mRightText.setVisibility(View.VISIBLE);
        mRightText.setOnClickListener(listener);
    }

    /** Background colour (not a resource id). */
    public void setBackground(int color) {
        // This is an overload taking a colour int, separate from View.setBackground(Drawable).
        setBackgroundColor(color);
    }
}
