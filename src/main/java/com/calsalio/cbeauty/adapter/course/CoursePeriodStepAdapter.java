/*
 * Fills the numbered step rows inside an expanded period task. Each row shows the step's image and
 * small title, plus a 1-based number taken from the row's position. The task adapter creates this
 * adapter with the task's step list when a row expands.
 */
package com.calsalio.cbeauty.adapter.course;

import android.content.Context;
import android.net.Uri;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.course.CourseStepDetailModel;

import java.util.List;

public class CoursePeriodStepAdapter extends HelperAdapter<CourseStepDetailModel> {

    public CoursePeriodStepAdapter(Context mContext, List<CourseStepDetailModel> datas) {
        super(datas, mContext, R.layout.item_course_period_step_layout);
    }

    @Override
    public void convert(HelperHolder holder, int position, CourseStepDetailModel item) {
        SimpleDraweeView icon = holder.findView(R.id.period_course_step_item_icon);
        TextView title = holder.findView(R.id.period_course_step_item_title);
        TextView number = holder.findView(R.id.period_course_step_item_number);
        if (item != null) {
            // An empty image URL or title clears the recycled view's value.
            if (!StringUtil.isEmpty(item.getImageurl())) {
                icon.setImageURI(Uri.parse(item.getImageurl()));
            } else {
                icon.setImageURI((Uri) null);
            }
            if (!StringUtil.isEmpty(item.getSmallTitle())) {
                title.setText(item.getSmallTitle());
            } else {
                title.setText("");
            }
            // The number comes from the list position, not from the step data. Position 0 shows
            // "1" and position 4 shows "5".
            number.setText(String.valueOf(position + 1));
        }
    }
}
