package com.calsalio.cbeauty.common.widget.sliding;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class SlidingViewPagerAdapter extends PagerAdapter
{
	private ArrayList<View> views	= null;
	
	public SlidingViewPagerAdapter(ArrayList<View> arrayList)
	{
		super();
		views	= arrayList;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		// Removes the page object itself, so the list may shift between instantiate and destroy for
		// the same page.
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		// The page views are owned by the list, so a view can only be shown while it has no other
		// parent.
		container.addView(views.get(position), 0);
		return views.get(position);
	}
	
	@Override
	public int getCount()
	{
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		// The page object is the view itself, so identity is enough.
		return view == object;
	}

}
