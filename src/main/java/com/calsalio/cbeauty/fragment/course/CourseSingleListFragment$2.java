package com.calsalio.cbeauty.fragment.course;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.calsalio.cbeauty.activity.course.CourseSingleDetailActivity;
import com.calsalio.cbeauty.common.util.AppTools;

class CourseSingleListFragment$2 implements AdapterView.OnItemClickListener {

    final CourseSingleListFragment owner;

    CourseSingleListFragment$2(CourseSingleListFragment coursesinglelistfragment) {
        super();
        owner = coursesinglelistfragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards clicks that arrive before data exists or after onDestroy nulls the list.
        if (owner.items == null || owner.items.size() < 1) {
            return;
        }
        Bundle args = new Bundle();
        // position counts the pull-to-refresh header row, so item index is position - 1; position
        // 1 opens the first item.
        args.putInt("planId", owner.items.get(position - 1).getPlanId());
        args.putString("planName", owner.items.get(position - 1).getPlanName());
        args.putString("courseActionName", "COURSE_ACTION_FOR_LIST");
        // Opens the single-course detail screen; the cast assumes the fragment's context is an
        // Activity.
        AppTools.startActivity((Activity) owner.context, CourseSingleDetailActivity.class, args, false);
    }
}
