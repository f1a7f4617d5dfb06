/*
 * Hosts the day, week and month water/oil pages as swipeable tabs. onCreateView inflates the
 * layout, then setupPager creates the three child fragments, puts them in a pager through the
 * child fragment manager, and styles the tab bar and binds it with titles from a string array.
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

/**
 * 水油分数顶级Tab,有日,周,月份三个子Fragment
 */
public class WaterOilTabFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("---------WaterOilTabFragment------onCreateView--------");
        // Kept in a field so setupPager can find the pager and the tab bar.
        rootView = inflater.inflate(R.layout.cb_wateroil_fragment_home, container, false);
        setupPager();
        return rootView;
    }

    private void setupPager() {
        // List order decides which page sits at each pager position; the titles from
        // cb_table_times are bound to the same pager, so both must follow the day, week, month
        // order for each tab to label the right page.
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        List<String> typeList = Arrays.asList(getResources().getStringArray(R.array.cb_table_times));


        // New child fragments are created on every onCreateView.
        WaterOilDayFragment tangibilitydayFragment = new WaterOilDayFragment();
        WaterOilWeekFragment tangibilityweekFragment = new WaterOilWeekFragment();
        WaterOilMonthFragment tangibilitymonthFragment = new WaterOilMonthFragment();

        fragmentList.add(tangibilitydayFragment);
        fragmentList.add(tangibilityweekFragment);
        fragmentList.add(tangibilitymonthFragment);

        SlidingViewPager mPager = (SlidingViewPager) rootView.findViewById(R.id.vPager);
        mPager.setOffscreenPageLimit(3);//保证缓存所有tab加载过的Fragment
        mPager.setPagingEnabled(true);//可以滑动
        mPager.setOverScrollMode(View.OVER_SCROLL_NEVER);//取消边缘晕光效果
        SlidingTabBarView mTabBarView = (SlidingTabBarView) rootView.findViewById(R.id.mTabBarView);
        mTabBarView.setBooleanLine(false);//底部下划线是否显示
        mTabBarView.setTabLayoutBackgroundResource(R.drawable.cb_skin_slide_top);
        mTabBarView.setTabColor(getResources().getColor(R.color.black_text));
        mTabBarView.setTabSelectedColor(getResources().getColor(R.color.color_app_themes));
        mTabBarView.setTabSlidingHeight(6);
        // getChildFragmentManager nests the pages under this fragment, so their lifecycle follows
        // this fragment's.
        mPager.setAdapter(new SlidingFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
        mTabBarView.bindViewPager(typeList, mPager);
        mTabBarView.setTabPadding(20, 40, 20, 40);
        mTabBarView.setTabTextSize(16);
    }

}
