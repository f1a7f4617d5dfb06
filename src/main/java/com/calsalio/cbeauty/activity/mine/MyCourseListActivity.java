/*
 * Shows the user's courses in two swipeable tabs, one hosting the finished-course list and one the
 * unfinished-course list. initView sets the title and builds the tab widget. The tab titles come
 * from a string array and are passed to the widget together with the two fragments, finished
 * first. initData and initListener are left empty, since all setup happens in initView.
 */
package com.calsalio.cbeauty.activity.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.DensityUtil;
import com.calsalio.cbeauty.common.widget.sliding.FragmentSlidingSmoothFixTab;
import com.calsalio.cbeauty.fragment.course.CourseFinishListFragment;
import com.calsalio.cbeauty.fragment.course.CourseNoFinishListFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 我的课程
 */
public class MyCourseListActivity extends BaseCbueatyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list_layout);
        addStatusBarPadding(false);
    }

    @Override
    protected void initView() {
        titleBar2.setTitleText(getString(R.string.my_course));
        initTabs();
    }

    private void initTabs() {
        FragmentSlidingSmoothFixTab courseListTab = (FragmentSlidingSmoothFixTab) findViewById(R.id.course_list_tab);
        String[] tabs = getResources().getStringArray(R.array.course_my_list_tab);
        List<Fragment> fragments = new ArrayList<>();
        CourseFinishListFragment finishFm = CourseFinishListFragment.newInstance();
        CourseNoFinishListFragment noFinishFm = CourseNoFinishListFragment.newInstance();
        // The fragment order, finished then unfinished, is handed to setTabs alongside the titles
        // from R.array.course_my_list_tab, so keep the array's entries in the same order.
        fragments.add(finishFm);
        fragments.add(noFinishFm);

        courseListTab.setTabLayoutBackgroundResource(R.mipmap.cb_slide_top);
        courseListTab.setTabSelectedColor(getResources().getColor(R.color.color_50));
        courseListTab.setSlidingEnabled(true);
        // The sliding indicator's height is 2dp, converted to pixels for the current screen
        // density.
        courseListTab.setTabSlidingHeight(DensityUtil.dip2px(context, 2.0F));
        courseListTab.setTabColor(getResources().getColor(R.color.textcolor_33));
        courseListTab.setBooleanLine(false);
        // Padding for the sliding indicator is read from a dimension resource and truncated to
        // whole pixels.
        courseListTab.setTabSlidingPadding((int)context.getResources().getDimension(R.dimen.tabslidingpadding));
        courseListTab.setTabTextSize(16);
        courseListTab.setTabs(Arrays.asList(tabs), fragments);
        courseListTab.setTabPadding(20, 40, 20, 40);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

}
