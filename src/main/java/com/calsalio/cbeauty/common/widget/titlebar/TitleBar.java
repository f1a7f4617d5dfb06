/*
 * A RelativeLayout built in code with three LinearLayouts pinned left, right and centre. The left
 * part holds the back logo, which finishes the host Activity when tapped; the centre holds the
 * title text; the right holds buttons. setTitleBarHeight remembers the content height, so
 * setfitsWindowsBar can add the status bar padding on top and recompute the total height.
 */
package com.calsalio.cbeauty.common.widget.titlebar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.DensityUtil;

/**
 * The app's title bar: a left part (back logo, which finishes the Activity, and added views), a
 * centred title and a right part for buttons.
 */
public class TitleBar extends RelativeLayout {

    private final LinearLayout leftLayout, titleLayout, rightLayout;
    private final ImageView logoView;
    private final TextView titleText;
    /**
     * Width and height for views added by addRightView; WRAP_CONTENT means natural width and full
     * bar height.
     */
    private int rightSize = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Content height without the top padding. A value of 0 means setTitleBarHeight has not run,
     * and setfitsWindowsBar then leaves the height alone.
     */
    private int contentHeight;

    public TitleBar(final Context context) {
        super(context);
        setId(View.generateViewId());
        leftLayout = line(context, RelativeLayout.ALIGN_PARENT_LEFT);
        rightLayout = line(context, RelativeLayout.ALIGN_PARENT_RIGHT);
        // Centred on the whole bar, not between the left and right parts.
        titleLayout = line(context, RelativeLayout.CENTER_HORIZONTAL);
        logoView = new ImageView(context);
        int pad = DensityUtil.dip2px(context, 12);
        logoView.setPadding(pad, 0, pad, 0);
        logoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an Activity context is finished, and with any other context the tap does
                // nothing; setLogoOnClickListener replaces this handler.
                if (context instanceof Activity) ((Activity) context).finish();
            }
        });
        leftLayout.addView(logoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleText.setSingleLine(true);
        titleLayout.addView(titleText);
        applyDefaultStyle();
    }

    /**
     * Each part is full height with one RelativeLayout rule and is added to the bar in call order.
     */
    private LinearLayout line(Context context, int rule) {
        LinearLayout l = new LinearLayout(context);
        l.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.addRule(rule);
        addView(l, lp);
        return l;
    }

    public void setTitleText(String text) { titleText.setText(text); }

    public void setTitleText(int resId) { titleText.setText(resId); }

    /**
     * Only the second argument is used, always as sp.
     */
    public void setTitleTextSize(int unused, int sizeSp) { titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp); }

    /**
     * Here the size is the first argument, and the second is ignored.
     */
    public void setTitleStyle(int sizeSp, int unused) { setTitleTextSize(0, sizeSp); }

    public void setTitleGravity(int horizontal, int vertical) { titleLayout.setGravity(horizontal | vertical); }

    public TextView getTitleTextButton() { return titleText; }

    public void setTitleBarBackgroundColor(int color) { setBackgroundColor(color); }

    /** Height of the bar's content; a status bar padding (setfitsWindowsBar) comes on top of it. */
    public void setTitleBarHeight(int px) {
        contentHeight = px;
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Before a parent has given the bar layout params, plain MATCH_PARENT ones are created.
        if (lp == null) lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px);
        // The total includes the current top padding; for example, 48px of content with 24px of
        // status bar padding gives 72px.
        lp.height = px + getPaddingTop();
        setLayoutParams(lp);
    }

    /** Background of the back button. */
    public void setLogo(int drawableId) { logoView.setBackgroundResource(drawableId); }

    public void setLogoSrc(int drawableId) { logoView.setImageResource(drawableId); }

    public View getLogoView() { return logoView; }

    public void setLogoOnClickListener(OnClickListener l) { logoView.setOnClickListener(l); }

    public void showBackButton() {
        // Puts the logo back at the front of the left part if removeLeftViews took it out.
        if (logoView.getParent() == null) leftLayout.addView(logoView, 0);
        logoView.setVisibility(View.VISIBLE);
    }

    /** A text or image button of the bar: on the right, where the screens listen for it (getRightLayout). */
    public void addTitleView(View v) { rightLayout.addView(v); }

    public void setCustomTitleView(View v) {
        // The title text view goes too, so setTitleText then changes a view that is no longer
        // shown.
        titleLayout.removeAllViews();
        titleLayout.addView(v);
    }

    public void addCenterView(View v) { titleLayout.addView(v); }

    public void setCenterView(View v) { setCustomTitleView(v); }

    public void addLeftView(View v) { leftLayout.addView(v); }

    public void addRightView(View v) {
        // With a fixed size, rightSize is used for both width and height, so the view is square.
        rightLayout.addView(v, new LinearLayout.LayoutParams(rightSize, rightSize == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.MATCH_PARENT : rightSize));
    }

    /** Removes every left view, the back logo included. */
    public void removeLeftViews() { leftLayout.removeAllViews(); }

    public void clearLeftView() { removeLeftViews(); }

    public void removeRightViews() { rightLayout.removeAllViews(); }

    public void clearRightView() { removeRightViews(); }

    public ViewGroup getRightLayout() { return rightLayout; }

    public void setRightGravity(int horizontal, int vertical) { rightLayout.setGravity(horizontal | vertical); }

    public void setRightMargin(int leftDp, int rightDp) {
        // Applied as padding on the right part, with each value converted from dp.
        rightLayout.setPadding(DensityUtil.dip2px(getContext(), leftDp), 0, DensityUtil.dip2px(getContext(), rightDp), 0);
    }

    /** Size in dp of the right views added from now on. */
    public void setRightImageSize(int widthDp, int heightDp) { rightSize = DensityUtil.dip2px(getContext(), widthDp); }

    /** Theme background, white 18sp title. */
    public void applyDefaultStyle() {
        // The constructor runs this, so a new bar starts with these values.
        setBackgroundColor(getResources().getColor(R.color.color_app_themes));
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    public void resetStyle() { applyDefaultStyle(); }

    /** With fits the bar pads its top by the status bar height and grows by it, its content keeping its height. */
    public void setfitsWindowsBar(boolean fits) {
        // getStatusBarHeight ignores its Activity argument and uses this view's context, so null
        // is passed.
        setPadding(0, fits ? getStatusBarHeight((Activity) null) : 0, 0, 0);
        // Recomputes the height so the content keeps contentHeight below the new padding.
        if (contentHeight > 0) setTitleBarHeight(contentHeight);
    }

    public int getStatusBarHeight(Activity activity) { return DensityUtil.getStatusBarHeight(getContext()); }
}
