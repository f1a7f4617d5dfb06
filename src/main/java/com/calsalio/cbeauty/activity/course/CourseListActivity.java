/*
 * Shows the course list screen: a title bar plus a sliding tab strip holding two pages, one for
 * single courses and one for period courses. initView sets the title and builds the tabs. initData
 * and initListener do nothing here.
 */
package com.calsalio.cbeauty.activity.course;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.widget.sliding.FragmentSlidingSmoothFixTab;
import com.calsalio.cbeauty.fragment.course.CoursePeriodListFragment;
import com.calsalio.cbeauty.fragment.course.CourseSingleListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CourseListActivity extends BaseCbueatyActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_layout);
        addStatusBarPadding(false);
    }


    @Override
    protected void initView() {
        titleBar2.setTitleText(getString(R.string.course_beauty));
        setupTabs();
    }

    /**
     * Tab titles come from the course_list_tab string array and are paired by position with the
     * fragments list. The array's first entry labels the single-course page and its second the
     * period-course page, so keep the array in that order.
     */
    private void setupTabs(){
        FragmentSlidingSmoothFixTab vCoursetabs = (FragmentSlidingSmoothFixTab) findViewById(R.id.course_list_tab);

        String[] title = getResources().getStringArray(R.array.course_list_tab);
        List<Fragment> fragments = new ArrayList<Fragment>();
        CourseSingleListFragment fragment1 = CourseSingleListFragment.newInstance();
        CoursePeriodListFragment fragment2 = CoursePeriodListFragment.newInstance();
        fragments.add(fragment1);
        fragments.add(fragment2);
        vCoursetabs.setTabLayoutBackgroundResource(R.mipmap.cb_slide_top);
        vCoursetabs.setTabSelectedColor(getResources().getColor(R.color.color_50));
        vCoursetabs.setSlidingEnabled(true);
        // The indicator height is given as 2 dp and converted to pixels for the screen density,
        // whereas the text size and tab padding below are passed as plain numbers.
        vCoursetabs.setTabSlidingHeight(DensityUtil.dip2px(context,2));
        vCoursetabs.setTabColor(getResources().getColor(R.color.textcolor_33));
        vCoursetabs.setBooleanLine(false);
        vCoursetabs.setTabSlidingPadding((int) context.getResources().getDimension(R.dimen.tabslidingpadding));
        vCoursetabs.setTabTextSize(16);
        vCoursetabs.setFragments(Arrays.asList(title),fragments);
        vCoursetabs.setTabPadding(20,40,20,40);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }
}
