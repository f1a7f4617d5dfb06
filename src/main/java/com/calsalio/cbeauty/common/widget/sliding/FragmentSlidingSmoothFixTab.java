/*
 * Stacks a SlidingTabBarView above a pager that fills the remaining height, and passes styling
 * calls through to the tab bar. setTabs gives the pager a fragment adapter on the Activity's
 * support fragment manager, then binds the titles to the tab bar, which follows the pager from
 * then on. The tab bar reads the tab text size only when it builds its tabs, so call
 * setTabTextSize before setTabs.
 */
package com.calsalio.cbeauty.common.widget.sliding;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** A top tab strip (SlidingTabBarView) over a pager of the Activity's fragments. */
public class FragmentSlidingSmoothFixTab extends LinearLayout {
    private final SlidingTabBarView tabBar;
    private final SlidingViewPager viewPager;

    public FragmentSlidingSmoothFixTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new SlidingTabBarView(context, null);
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new SlidingViewPager(context);
        // The pager gets a generated id because the fragment adapter places pages into it by id.
        viewPager.setId(View.generateViewId());
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public SlidingViewPager getViewPager() { return viewPager; }

    public void setTabLayoutBackgroundResource(int resId) { tabBar.setTabLayoutBackgroundResource(resId); }

    public void setTabSelectedColor(int color) { tabBar.setTabSelectedColor(color); }

    public void setTabColor(int color) { tabBar.setTabColor(color); }

    public void setSlidingEnabled(boolean enabled) { viewPager.setPagingEnabled(enabled); }

    public void setTabSlidingHeight(int px) { tabBar.setTabSlidingHeight(px); }

    public void setTabSlidingPadding(int px) { tabBar.setTabSlidingPadding(px); }

    public void setBooleanLine(boolean show) { tabBar.setBooleanLine(show); }

    public void setTabTextSize(int sp) { tabBar.setTabTextSize(sp); }

    public void setTabPadding(int l, int t, int r, int b) { tabBar.setTabPadding(l, t, r, b); }

    public void setTabs(List<String> titles, List<Fragment> fragments) {
        // Throws ClassCastException unless this view's context is a FragmentActivity.
        FragmentActivity activity = (FragmentActivity) getContext();
        viewPager.setAdapter(new SlidingFragmentPagerAdapter(activity.getSupportFragmentManager(), new ArrayList<>(fragments)));
        // The adapter is set first because the tab bar reads the pager's current item to choose
        // the tab to highlight.
        tabBar.setTabs(titles, viewPager);
    }

    public void setFragments(List<String> titles, List<Fragment> fragments) { setTabs(titles, fragments); }

    public void setupTabs(List<String> titles, List<Fragment> fragments) { setTabs(titles, fragments); }
}
