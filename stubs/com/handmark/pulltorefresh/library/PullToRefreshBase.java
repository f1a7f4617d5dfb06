/** Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): holds the refreshable view; a drag of 80 px away from its start (end) while it shows its first (last) item calls onPullDownToRefresh (onPullUpToRefresh). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final int PULL_DISTANCE = 80;
    private final T mRefreshableView;
    private OnRefreshListener2<T> mListener;
    private float mDownY;
    private boolean mRefreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        mRefreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mListener != null && !mRefreshing) {
            float dy = ev.getY() - mDownY;
            // Both directions are always live here, where the library's mode, PULL_FROM_START by
            // default, decides whether a pull up refreshes.
            if (dy > PULL_DISTANCE && isReadyForPullStart()) {
                mRefreshing = true;
                mListener.onPullDownToRefresh(this);
            } else if (dy < -PULL_DISTANCE && isReadyForPullEnd()) {
                mRefreshing = true;
                mListener.onPullUpToRefresh(this);
            }
        }
        // This always returns false, so the drag is never taken over and the listener fires
        // mid-move, where the library intercepts the drag and refreshes on release.
        return false;
    }
}
