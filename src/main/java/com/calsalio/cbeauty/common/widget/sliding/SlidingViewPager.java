/*
 * Extends ViewPager with a switch that turns swiping off and an optional mode that sizes the pager
 * to its tallest child. While paging is disabled, both touch entry points report the event as
 * unhandled, so the pager neither starts nor continues a drag. The stretched flag is read in
 * onMeasure on every layout pass, so changing it takes effect at the next measure.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SlidingViewPager extends ViewPager
{

	private boolean	pagingStretched	= false;
	private boolean	pagingEnabled	= true;

	public SlidingViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setClipToPadding(true);
	}

	public SlidingViewPager(Context context, boolean pagingStretched)
	{
		super(context);
		setClipToPadding(true);
		this.pagingStretched = pagingStretched;
	}

	public SlidingViewPager(Context context)
	{
		super(context);
		setClipToPadding(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		return pagingEnabled && super.onInterceptTouchEvent(event);

	}

	public void setPagingEnabled(boolean enabled)
	{
		pagingEnabled = enabled;
	}

	public void setPagingStretched(boolean stretched)
	{
		pagingStretched = stretched;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		if (pagingStretched)
		{
			int maxHeight = 0;
			for (int i = 0; i < getChildCount(); i++)
			{
				View view = getChildAt(i);
				// Each child is measured at the pager's width with no height limit, to find its
				// natural height.
				view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				int h = view.getMeasuredHeight();
				if (h > maxHeight)
				{
					maxHeight = h;
				}
			}
			// The tallest child sets the exact pager height; for example, children 200 and 340 px
			// tall give 340. With no children the height becomes 0.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);

		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

}
