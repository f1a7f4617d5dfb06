/*
 * Pulls an edge layout out of one end of a wrapped view. The constructor builds the refreshable
 * view, a header and a footer and stacks them in a row; touch handling detects a pull once the
 * view shows its start or end, grows the matching layout with friction, and on release either
 * holds it open and calls the listener or animates it shut. mState moves RESET to PULL or RELEASE
 * while dragging, to REFRESHING on release, and back to RESET only through smoothReset. Subclasses
 * choose the wrapped view, the direction and the readiness checks, and these are called from the
 * constructor.
 */
package com.calsalio.common.resource.thirdlib.pulltorefreshlib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.common.R;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal.LoadingLayout;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal.TextLoadingLayout;

/**
 * Pull-to-refresh container: a header, the refreshable view and a footer in a row. Pulling the
 * view at its start (or end) opens the header (footer); released past the refresh distance it
 * stays open and the listener is told, until onRefreshComplete closes it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which ends may be pulled. The order matches the ptrMode attribute values. */
    public enum Mode {
        /**
         * The order matters because ptrMode is used as an index into values(); DISABLED and
         * MANUAL_REFRESH_ONLY show neither end, so touch never starts a pull with them.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * PULL means the layout is open less than mRefreshSize, RELEASE at least that far, REFRESHING
     * held open until onRefreshComplete.
     */
    private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;
    /**
     * Finger travel is divided by this: 240 px of drag opens the layout 120 px.
     */
    private static final float FRICTION = 2f;

    /**
     * Length of the closing animation in smoothReset.
     */
    protected int SMOOTH_SCROLL_DURATION_MS = 200;
    protected int SMOOTH_SCROLL_LONG_DURATION_MS = 325;
    protected int DEMO_SCROLL_INTERVAL = 225;

    private Mode mMode = Mode.PULL_FROM_START;
    /**
     * mMode is which ends may be pulled; mCurrentMode is the end being pulled or refreshed, and
     * picks the header or footer and the OnRefreshListener2 method.
     */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private int mState = STATE_RESET;
    private boolean mBeingDragged;
    /**
     * Pull-axis point where the drag began, latest pull-axis point, and the cross-axis point at
     * touch down, used to tell a pull from a sideways swipe.
     */
    private float mInitialMotion, mLastMotion, mInitialOther;
    private int mTouchSlop;
    /**
     * 60 dp in pixels: at density 2 this is 120, reached after 240 px of drag.
     */
    private int mRefreshSize;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, mode);
    }

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its first content, so a pull may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the refreshable view shows its last content. */
    protected abstract boolean isReadyForPullEnd();

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        return new TextLoadingLayout(context, mode, getPullToRefreshScrollDirection());
    }

    private void init(Context context, AttributeSet attrs) {
        // Called from the constructor, so subclass overrides of the direction, view and readiness
        // methods run before the subclass's own fields are set and must not rely on them.
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRefreshSize = (int) (60 * context.getResources().getDisplayMetrics().density);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (a.hasValue(R.styleable.PullToRefresh_ptrMode)) {
            // A value outside 0 to 4 would throw here; the default 1 is never used because
            // hasValue was checked first.
            mMode = Mode.values()[a.getInteger(R.styleable.PullToRefresh_ptrMode, 1)];
        }
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        a.recycle();
        // super.addView because this class's addView redirects into the refreshable view; the
        // header and footer start at size 0, and the view takes the rest with weight 1.
        super.addView(mHeaderLayout, -1, sizeParams(0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f));
        super.addView(mFooterLayout, -1, sizeParams(0));
        mHeaderLayout.reset();
        mFooterLayout.reset();
    }

    /** Children given in XML go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every addView overload ends in this one, so all children, including those inflated from
        // XML, go into the refreshable view.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    private LayoutParams sizeParams(int size) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL
                ? new LayoutParams(size, LayoutParams.MATCH_PARENT)
                : new LayoutParams(LayoutParams.MATCH_PARENT, size);
    }

    private void setSize(LoadingLayout layout, int size) {
        // Sizing goes through layout params, so each change triggers a new layout and the open
        // layout pushes the refreshable view aside.
        layout.setLayoutParams(sizeParams(size));
    }

    private int getSize(LoadingLayout layout) {
        // The cast holds because init added both layouts with params from sizeParams.
        LayoutParams lp = (LayoutParams) layout.getLayoutParams();
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? lp.width : lp.height;
    }

    private LoadingLayout currentLayout() {
        // Any mode other than PULL_FROM_END, including the default, maps to the header.
        return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
    }

    private float axis(MotionEvent ev) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? ev.getX() : ev.getY();
    }

    private float other(MotionEvent ev) {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? ev.getY() : ev.getX();
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        mMode = mode;
    }

    public final boolean isRefreshing() {
        return mState == STATE_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = mLastMotion = axis(ev);
                mInitialOther = other(ev);
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = axis(ev) - mLastMotion;
                // Starts a drag only past the touch slop and with more movement along the pull
                // axis than across: with slop 16, moving 20 down and 5 sideways qualifies, 20 down
                // and 30 sideways does not.
                if (!mBeingDragged && Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(other(ev) - mInitialOther)) {
                    // Positive movement (down or right) opens the header, negative the footer,
                    // each only if the mode allows that end and the view is at that edge.
                    if (diff > 0 && mMode.showHeader() && isReadyForPullStart()) {
                        startDrag(ev, Mode.PULL_FROM_START);
                    } else if (diff < 0 && mMode.showFooter() && isReadyForPullEnd()) {
                        startDrag(ev, Mode.PULL_FROM_END);
                    }
                }
                break;
        }
        return mBeingDragged;
    }

    private boolean isPullEnabled() {
        // While refreshing, touches go straight to the view, so no second pull can start until
        // onRefreshComplete.
        return (mMode.showHeader() || mMode.showFooter()) && !isRefreshing();
    }

    private void startDrag(MotionEvent ev, Mode mode) {
        mCurrentMode = mode;
        mBeingDragged = true;
        // Moves the origin to where the slop was passed, so the layout opens from 0 instead of
        // jumping by the slop distance.
        mInitialMotion = mLastMotion = axis(ev);
        currentLayout().setVisibility(VISIBLE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isPullEnabled()) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMotion = mLastMotion = axis(ev);
                mInitialOther = other(ev);
                // Claims the down only when an edge is reachable, so this view keeps receiving the
                // gesture when no child consumed the down.
                return isReadyForPullStart() || isReadyForPullEnd();
            case MotionEvent.ACTION_MOVE:
                if (!mBeingDragged) {
                    // When events reach this view directly no intercept ran, so the same check is
                    // made here to start a drag.
                    onInterceptTouchEvent(ev);
                }
                if (mBeingDragged) {
                    mLastMotion = axis(ev);
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    // Released at or past mRefreshSize starts a refresh; a shorter pull just
                    // closes.
                    if (mState == STATE_RELEASE) {
                        setRefreshingInternal();
                    } else {
                        smoothReset();
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        // Positive while moving away from the pulled edge; moving back past the origin clamps the
        // size to 0.
        float delta = mCurrentMode == Mode.PULL_FROM_END ? mInitialMotion - mLastMotion : mLastMotion - mInitialMotion;
        int size = Math.max(0, Math.round(delta / FRICTION));
        LoadingLayout layout = currentLayout();
        setSize(layout, size);
        layout.onPull(size / (float) mRefreshSize);
        // With mRefreshSize 120, a 200 px drag gives size 100 (PULL, onPull 0.83) and 260 px gives
        // 130 (RELEASE, 1.08); the state checks make each layout call fire once per crossing.
        if (size < mRefreshSize && mState != STATE_PULL) {
            mState = STATE_PULL;
            layout.pullToRefresh();
        } else if (size >= mRefreshSize && mState != STATE_RELEASE) {
            mState = STATE_RELEASE;
            layout.releaseToRefresh();
        }
    }

    private void setRefreshingInternal() {
        mState = STATE_REFRESHING;
        LoadingLayout layout = currentLayout();
        // Holds the layout exactly at mRefreshSize whatever the drag reached; the setters leave at
        // most one listener set.
        setSize(layout, mRefreshSize);
        layout.refreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** Closes the header or footer after a refresh. */
    public final void onRefreshComplete() {
        // Does nothing unless refreshing, so a call after a short pull or a second call has no
        // effect.
        if (isRefreshing()) {
            smoothReset();
        }
    }

    private void smoothReset() {
        final LoadingLayout layout = currentLayout();
        // Animates from the layout's current size, so after a refresh it closes from mRefreshSize
        // and after a short pull from wherever the finger left it.
        ValueAnimator anim = ValueAnimator.ofInt(getSize(layout), 0);
        anim.setDuration(SMOOTH_SCROLL_DURATION_MS);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSize(layout, (Integer) animation.getAnimatedValue());
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                layout.reset();
            }
        });
        // The state is reset when the animation starts, so a new pull may begin while the layout
        // is still closing; layout.reset runs only when the animation ends.
        mState = STATE_RESET;
        anim.start();
    }
}
