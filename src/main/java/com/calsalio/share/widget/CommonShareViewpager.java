package com.calsalio.share.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class CommonShareViewpager extends ViewPager {

    public CommonShareViewpager(Context context) {
        super(context);
    }

    public CommonShareViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // measures the pages with an almost unbounded AT_MOST spec so the pager can wrap its content
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since the top two
        // bits store the mode; the pager then takes the tallest page's height exactly, as
        // ViewPager itself always fills its spec.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
            height = Math.max(height, child.getMeasuredHeight());
        }
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
