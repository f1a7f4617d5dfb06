/*
 * Abstract header or footer base for the pull-to-refresh views. Each public state method (onPull,
 * pullToRefresh, refreshing, releaseToRefresh, reset) only forwards to its matching abstract Impl
 * hook, so the subclass decides what each state shows. Subclasses fill the shared fields
 * mInnerLayout, mMode and mScrollDirection themselves, as TextLoadingLayout does in its
 * constructor. The label, typeface and hideAllViews methods do nothing here; a subclass overrides
 * the ones it supports, and calls to the others have no effect.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;

/**
 * Header or footer of a pull-to-refresh view. PullToRefreshBase calls onPull while the user
 * pulls, then pullToRefresh / releaseToRefresh as the pull crosses the refresh distance,
 * refreshing on release past it, and reset when done.
 */
public abstract class LoadingLayout extends FrameLayout {
    /**
     * Holds the visible content; the constructors here leave it null until a subclass creates it.
     */
    protected FrameLayout mInnerLayout;
    protected PullToRefreshBase.Mode mMode;
    protected PullToRefreshBase.Orientation mScrollDirection;

    public LoadingLayout(Context context) {
        super(context);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();

    public void hideAllViews() {
    }

    public void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public void pullToRefresh() {
        pullToRefreshImpl();
    }

    public void refreshing() {
        refreshingImpl();
    }

    public void releaseToRefresh() {
        releaseToRefreshImpl();
    }

    public void reset() {
        resetImpl();
    }

    public void setLastUpdatedLabel(CharSequence label) {
    }

    public void setPullLabel(CharSequence pullLabel) {
    }

    public void setRefreshingLabel(CharSequence refreshingLabel) {
    }

    public void setReleaseLabel(CharSequence releaseLabel) {
    }

    public void setTextTypeface(Typeface tf) {
    }
}
