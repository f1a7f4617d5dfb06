/*
 * Supplies the header of a pull-to-refresh list. It inflates a header layout, adds a narrow text
 * view to it, and for each pull state sets a fixed prompt written one character per line. The
 * third constructor does all of the setup; the other two only pass through to the base class.
 * State callbacks then drive the prompt text and the start or stop of the frame animation, while
 * the label setters and the *Impl hooks are empty.
 */
package com.calsalio.cbeauty.widget.course;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.PullToRefreshBase;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal.LoadingLayout;
import com.calsalio.common.resource.thirdlib.pulltorefreshlib.internal.ViewCompat;
import com.calsalio.common.utils.LogUtils;

/**
 * 课程首页，下拉刷新布局
 */
public class CourseHeaderLoadingLayout extends LoadingLayout {

    /**
     * gif展示控件
     */
    private ImageView imageView;
    /**
     * 文字展示控件
     */
    private TextView textView;
    /**
     * 控制帧动画
     */
    private AnimationDrawable animationDrawable;

    /**
     * 构造方法
     *
     * @param context
     */
    public CourseHeaderLoadingLayout(Context context) {
        super(context);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public CourseHeaderLoadingLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param mode
     * @param scrollDirection
     * @param attrs
     */
    public CourseHeaderLoadingLayout(final Context context, final PullToRefreshBase.Mode mode,
                                     final PullToRefreshBase.Orientation scrollDirection,
                                     final TypedArray attrs) {
        // Only super(context) is called, so the mode, direction and inner layout fields inherited
        // from the base class are assigned here.
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;

        switch (scrollDirection) {
            case HORIZONTAL:
                // Both orientations inflate the same header layout into this view.
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical_clife, this);
                break;
            case VERTICAL:
            default:
                LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header_vertical_clife, this);
                break;
        }

        mInnerLayout = (FrameLayout) findViewById(R.id.fl_inner);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.fl_linearlayout);
        // Both containers are sized to their content's width and the header's full height.
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mInnerLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView headerTextView = new TextView(context);
        // 20 dp wide and full height, narrow enough for the one-character lines that
        // toVerticalText produces.
        headerTextView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(getContext(), 20), ViewGroup.LayoutParams.MATCH_PARENT));
        headerTextView.setTextColor(Color.GRAY);
        headerTextView.setGravity(Gravity.CENTER);
        headerTextView.setTextSize(15);
        textView = headerTextView;
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) headerTextView.getLayoutParams();
        // A 5 dp left margin, converted to pixels with the display density.
        linearParams.setMargins((int) (5 * context.getResources().getDisplayMetrics().density), 0, 0, 0);
        headerTextView.setLayoutParams(linearParams);
        linearLayout.addView(headerTextView);//header显示文字
        // Guarded by startAnimation's null and isRunning checks.
        startAnimation();
        // 根据mode与scrollDirection设置内部布局的gravity
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mInnerLayout.getLayoutParams();
        // When pulling from the end, the inner layout sits at the top (vertical) or left edge. Any
        // other mode puts it at the bottom or right edge.
        switch (mode) {
            case PULL_FROM_END:
                lp.gravity = scrollDirection == PullToRefreshBase.Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
                break;
            default:
                lp.gravity = scrollDirection == PullToRefreshBase.Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
                break;
        }
        // attrs must be non-null here. The ptrHeaderBackground drawable is applied only when it
        // resolves to a drawable.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptrHeaderBackground)) {
            final Drawable background = attrs.getDrawable(R.styleable.PullToRefresh_ptrHeaderBackground);
            if (null != background) {
                ViewCompat.setBackground(this, background);
            }
        }
    }

    @Override
    public void hideAllViews() {
    }

    @Override
    public void onPull(final float scaleOfLayout) {
        // Any pull movement stops the animation; the scale is only logged.
        stopAnimation();
        LogUtils.log("GifView", "OnPull: " + " " + scaleOfLayout);

    }

    @Override
    public void pullToRefresh() {
        stopAnimation();
        // Stops the animation and shows this state's fixed prompt, one character per line.
        textView.setText(toVerticalText("\u5de6\u6ed1\u52a0\u8f7d\u66f4\u591a"));
        LogUtils.log("GifView", " pullToRefresh");
    }

    @Override
    public void refreshing() {
        startAnimation();
        // Apart from the constructor, this is the only place that starts the animation.
        textView.setText(toVerticalText("\u52aa\u529b\u52a0\u8f7d\u4e2d"));
        LogUtils.log("GifView", " refreshing");
    }

    @Override
    public void releaseToRefresh() {
        // Unlike the other state callbacks, this one leaves the animation as it is.
        textView.setText(toVerticalText("\u677e\u624b\u9a6c\u4e0a\u52a0\u8f7d"));
        LogUtils.log("GifView", " releaseToRefresh");
    }

    /**
     * 将文字竖排显示
     *
     * @param title
     * @return
     */
    private String toVerticalText(String title) {
        // Each character is followed by a newline, so "ab" becomes "a\nb\n" with a trailing
        // newline. Null or empty input is returned unchanged.
        if (!TextUtils.isEmpty(title)) {
            int length = title.length();
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                char c = title.charAt(i);
                builder.append(c).append("\n");
            }
            return builder.toString();
        }
        return title;
    }

    @Override
    public void reset() {

    }

    @Override
    public void setLastUpdatedLabel(final CharSequence label) {
    }

    @Override
    public void setPullLabel(final CharSequence pullLabel) {
    }

    @Override
    public void setRefreshingLabel(final CharSequence refreshingLabel) {
    }

    @Override
    public void setReleaseLabel(final CharSequence releaseLabel) {
    }

    @Override
    protected void onLoadingDrawableSet(final Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(final float scaleOfLayout) {

    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void refreshingImpl() {

    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void resetImpl() {
    }

    @Override
    protected int getDefaultDrawableResId() {
        // 0 is not a valid resource id, so no default loading drawable is named.
        return 0;
    }

    /**
     * 启动控件内部的帧动画
     */
    private void startAnimation() {
        // The checks skip the call when no animation is set or it is already running, so it can be
        // called repeatedly.
        if (animationDrawable != null && !animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }

    /**
     * 关闭控件内部的帧动画
     */
    private void stopAnimation() {
        // Stops only a running animation, so it can be called on every pull update.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
    }

    @Override
    public void setTextTypeface(final Typeface tf) {
    }

}
