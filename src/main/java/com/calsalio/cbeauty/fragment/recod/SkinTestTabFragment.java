/*
 * Hosts the day, week and month skin-test pages in a swipeable pager with a tab bar above it.
 * initTabs builds the three fragments and gives them to a pager adapter backed by the child
 * fragment manager. It then binds the tab bar to the pager so tab selection follows the pages.
 */
package com.calsalio.cbeauty.fragment.recod;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.widget.sliding.SlidingFragmentPagerAdapter;
import com.calsalio.cbeauty.common.widget.sliding.SlidingTabBarView;
import com.calsalio.cbeauty.common.widget.sliding.SlidingViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SkinTestTabFragment extends Fragment {
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("---------WaterOilTabFragment------onCreateView--------");
        // initTabs looks up the pager and tab bar in this inflated view, so rootView must be set
        // before it runs.
        rootView = inflater.inflate(R.layout.cb_wateroil_fragment_home, container, false);
        initTabs();
        return rootView;
    }

    private void initTabs() {
        // Titles are paired with pages by position, so the array must list day, week and month in
        // that order.
        List<String> titles = Arrays.asList(getResources().getStringArray(R.array.cb_table_times));
        ArrayList<Fragment> listFragemnt = new ArrayList<>();
        SkinTestDayFragment dayFragment = new SkinTestDayFragment();
        SkinTestWeekFragment weekFragment = new SkinTestWeekFragment();
        SkinTestMonthFragment monthFragment = new SkinTestMonthFragment();
        listFragemnt.add(dayFragment);
        listFragemnt.add(weekFragment);
        listFragemnt.add(monthFragment);

        SlidingViewPager vPager = (SlidingViewPager) rootView.findViewById(R.id.vPager);
        vPager.setPagingEnabled(true);
        vPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        SlidingTabBarView mTabBarView = (SlidingTabBarView)rootView.findViewById(R.id.mTabBarView);
        mTabBarView.setBooleanLine(false);
        mTabBarView.setTabLayoutBackgroundResource(R.drawable.cb_skin_slide_top);
        mTabBarView.setTabColor(getResources().getColor(R.color.black_text));
        mTabBarView.setTabSelectedColor(getResources().getColor(R.color.color_app_themes));
        mTabBarView.setTabSlidingHeight(6);
        // The child fragment manager makes the nested pages belong to this fragment rather than to
        // the activity.
        SlidingFragmentPagerAdapter adapter = new SlidingFragmentPagerAdapter(getChildFragmentManager(), listFragemnt);
        vPager.setAdapter(adapter);
        // The tab bar is given the pager itself, tying tab selection to page changes.
        mTabBarView.setTabs( titles, vPager);
        mTabBarView.setTabItemPadding(20, 40, 20, 40);
        mTabBarView.setTabTextSize(16);
    }
}
