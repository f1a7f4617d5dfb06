/*
 * Supplies a FragmentPagerAdapter with pages from a fragment list the caller passes in, in list
 * order, and reports the list size as the page count.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class SlidingFragmentPagerAdapter extends FragmentPagerAdapter
{
	private ArrayList<Fragment> fragments	= null;
	
	public SlidingFragmentPagerAdapter(FragmentManager fm,ArrayList<Fragment> fragments)
	{
		super(fm);
		this.fragments	= fragments;
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		// Positions past the end of the list fall back to the first fragment.
		return position < fragments.size() ? fragments.get(position) : fragments.get(0);
	}
	
}
