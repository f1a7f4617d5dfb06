/*
 * Serves pages from a fragment list the caller passes in through FragmentStatePagerAdapter, which
 * saves and destroys fragments that move far from the current page.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SlidingFragmentStatePagerAdapter extends FragmentStatePagerAdapter
{
	private ArrayList<Fragment> fragments	= null;
	FragmentManager fragmentManager;

	
	public SlidingFragmentStatePagerAdapter(FragmentManager fragmentManager, ArrayList<Fragment> fragments)
	{
		super(fragmentManager);
		if (this.fragments != null) {
			this.fragments.clear();
		}
		this.fragments	= fragments;
		this.fragmentManager=fragmentManager;
		notifyDataSetChanged();
	}

	@Override
	public int getCount()
	{
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position)
	{
		return position < fragments.size() ? fragments.get(position) : fragments.get(0);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages on notifyDataSetChanged,
		// so any change to the shared list shows up.
		return POSITION_NONE;
	}
}
