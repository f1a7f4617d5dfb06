/*
 * Compound view showing a share icon and a text label. Construction inflates an item layout, reads
 * the CommonShareView styled attributes, and pushes the icon, text, color and size through the
 * public setters before centering and adding the item. Each setter stores its value in a field and
 * forwards it to the child ImageView or TextView. A setter skips the view while it is still null,
 * and the same setters work when called later from code.
 */
package com.calsalio.share.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.share.R;

public class CommonShareView extends RelativeLayout {
    private ImageView mShareDrawable;
    private TextView mShareTitle;

    /**
     * 分享圖標
     */
    private Drawable shareDrawable;
    private float shareLayoutWidth;
    private float shareLayoutHeight;
    private int shareBgColor;
    /**
     * 分享圖標下方文嗰
     */
    private String shareText;
    /**
     * 分享圖標下方文嗰顏色
     */
    private int shareTextColor;
    /**
     * 分享圖標下方文嗰大小
     */
    private float shareTextSize;

    /**
     * set share drawable
     *
     * @param shareDrawable
     */
    public void setShareDrawable(Drawable shareDrawable) {
        this.shareDrawable = shareDrawable;
        if (mShareDrawable != null) {
            mShareDrawable.setImageDrawable(this.shareDrawable);
        }
    }

    /**
     * set title text
     *
     * @param title
     */
    public void setShareText(String title) {
        this.shareText = title;
        if (mShareTitle != null) {
            mShareTitle.setText(this.shareText);
        }
    }

    /**
     * set title color
     *
     * @param color
     */
    public void setShareTextColor(int color) {
        this.shareTextColor = color;
        if (mShareTitle != null) {
            mShareTitle.setTextColor(this.shareTextColor);
        }
    }

    /**
     * set title text size
     */
    public void setShareTextSize(float size) {
        this.shareTextSize = size;
        if (mShareTitle != null) {
            mShareTitle.setTextSize(this.shareTextSize);
        }
    }

    /**
     * Every constructor funnels into the three-argument one, so initView runs once per instance.
     */
    public CommonShareView(Context context) {
        this(context, null);
    }

    public CommonShareView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CommonShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, AttributeSet attrs, int defStyle) {
        Resources resources = context.getResources();
        // The default display's metrics are used only for the density in the fallback text size
        // below.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);

        // With a null root the item's own layout_ attributes are dropped, and addView later gives
        // it this RelativeLayout's default params.
        View view = LayoutInflater.from(context).inflate(R.layout.common_share_widget_share_item, null);
        mShareDrawable = (ImageView) view.findViewById(R.id.share_item_drawable);
        mShareTitle = (TextView) view.findViewById(R.id.share_item_title);

        // When the one-argument constructor passes null attrs, each read below falls back to its
        // default.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonShareView);

        // -2 equals ViewGroup.LayoutParams.WRAP_CONTENT and is used when the attribute is absent;
        // a match_parent value reads as -1.
        shareLayoutWidth = a.getLayoutDimension(R.styleable.CommonShareView_share_layout_width, -2);
        shareLayoutHeight = a.getLayoutDimension(R.styleable.CommonShareView_share_layout_height, -2);
        shareBgColor = a.getColor(R.styleable.CommonShareView_share_bg_color, resources.getColor(R.color.common_share_white));
        // An absent icon or text attribute gives null, which the setters pass on, leaving the
        // image cleared and the title empty.
        shareDrawable = a.getDrawable(R.styleable.CommonShareView_share_img);
        shareText = a.getString(R.styleable.CommonShareView_share_text);
        shareTextColor = a.getColor(R.styleable.CommonShareView_share_textColor, resources.getColor(R.color.common_share_black_text));
        // The default is the dimen converted from pixels back to dp and rounded, e.g. 28 px at
        // density 2.0 gives 14. setTextSize treats the value as sp, while an XML value comes back
        // in pixels and is converted to sp here.
        shareTextSize = a.hasValue(R.styleable.CommonShareView_share_textSize)
                ? a.getDimension(R.styleable.CommonShareView_share_textSize, 0) / resources.getDisplayMetrics().scaledDensity
                : (int) (resources.getDimension(R.dimen.common_share_textSize14) / dm.density + 0.5f);

        // The child views were looked up above, so these first setter calls already reach them.
        setShareDrawable(shareDrawable);
        setShareText(shareText);
        setShareTextColor(shareTextColor);
        setShareTextSize(shareTextSize);

        // Recycled only after every attribute has been read; the TypedArray must not be used
        // afterwards.
        a.recycle();
        // Centers the inflated item inside this layout, which is attached last, once fully
        // configured.
        setGravity(Gravity.CENTER);
        addView(view);
    }
}
