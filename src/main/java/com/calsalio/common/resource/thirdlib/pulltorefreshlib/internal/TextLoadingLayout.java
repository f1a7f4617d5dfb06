/*
 * Text-only loading header that shows one centred TextView and swaps its text among three labels
 * as the pull state changes. The constructor fills the base's mode, direction and inner-layout
 * fields and loads the default labels from string resources; the label setters replace them. Pull
 * progress and drawables play no part here, so those hooks are empty.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.TextView;

import com.calsalio.common.R;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

/**
 * The default header: one line of text telling the pull state.
 */
public class TextLoadingLayout extends LoadingLayout {
    private final TextView mText;
    private CharSequence mPull, mRelease, mRefreshing;

    public TextLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation direction) {
        super(context);
        mMode = mode;
        mScrollDirection = direction;
        // The TextView sits inside mInnerLayout and fills it in both directions, so Gravity.CENTER
        // centres the label across the whole header.
        mInnerLayout = new android.widget.FrameLayout(context);
        addView(mInnerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mText = new TextView(context);
        mText.setGravity(Gravity.CENTER);
        mText.setTextColor(getResources().getColor(R.color.common_text_gray));
        mInnerLayout.addView(mText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPull = context.getString(R.string.common_pull_to_refresh);
        mRelease = context.getString(R.string.common_release_to_refresh);
        mRefreshing = context.getString(R.string.common_refreshing);
    }

    @Override
    protected int getDefaultDrawableResId() {
        return 0;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
        mText.setText(mPull);
    }

    @Override
    protected void refreshingImpl() {
        mText.setText(mRefreshing);
    }

    @Override
    protected void releaseToRefreshImpl() {
        mText.setText(mRelease);
    }

    @Override
    protected void resetImpl() {
        // Reset goes back to the pull label, the same text as the pull-to-refresh state.
        mText.setText(mPull);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        // Stores the label only; the TextView shows it at the next state change that uses it, not
        // at once.
        mPull = pullLabel;
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshing = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mRelease = releaseLabel;
    }

    @Override
    public void setTextTypeface(Typeface tf) {
        mText.setTypeface(tf);
    }
}
