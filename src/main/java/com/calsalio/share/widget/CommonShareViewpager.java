package com.calsalio.share.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CommonShareViewpager extends ViewPager {

    public CommonShareViewpager(Context context) {
        super(context);
    }

    public CommonShareViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    // measures the height with an almost unbounded AT_MOST spec so the pager can wrap its content
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since the top two
        // bits store the mode; AT_MOST lets the pager measure to its content rather than fill the
        // parent.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
