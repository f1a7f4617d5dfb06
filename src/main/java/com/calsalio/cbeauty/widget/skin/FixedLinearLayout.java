/*
 * A LinearLayout that takes the width it is offered and a height worked out from the screen, then
 * stacks every child but the last from the top and pins the last child to the bottom of that
 * height. onMeasure stores fixedWidth and fixedHeight and onLayout reads them, so layout depends
 * on a measure pass having run first.
 */
package com.calsalio.cbeauty.widget.skin;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.calsalio.cbeauty.common.util.DensityUtil;

public class FixedLinearLayout extends LinearLayout {

    public FixedLinearLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FixedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FixedLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private int fixedWidth;
    private int fixedHeight;
    private Context context;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.measureChildren(widthMeasureSpec, heightMeasureSpec);

        fixedWidth = MeasureSpec.getSize(widthMeasureSpec);

        int h1 = DensityUtil.getScreenHeight(context);
        int h2 = DensityUtil.getNavigationBarHeight(context);

        // Height is screen height plus navigation bar height, minus status bar height, minus 50dp
        // converted to pixels; for example 1920 + 120 − 60 − 150 = 1830 px. The cast means the
        // context must be an Activity.
        fixedHeight = h1 + h2 - DensityUtil.getStatusBarHeight((Activity) context) - DensityUtil.dip2px(context, 50.0f);
        setMeasuredDimension(fixedWidth, fixedHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;

        // The loop stops one short of the last child, which is placed separately below; each
        // stacked child keeps its own measured width rather than the full width.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View view = getChildAt(i);
            view.layout(0, top, view.getMeasuredWidth(), top + view.getMeasuredHeight());
            top += view.getMeasuredHeight();
        }

        // 最后一个子视图固定在底部
        View view = getChildAt(getChildCount() - 1);
        // The last child spans the full fixedWidth, and its top is fixedHeight minus its own
        // measured height.
        view.layout(0, fixedHeight - view.getMeasuredHeight(), fixedWidth, fixedHeight);
    }

}
