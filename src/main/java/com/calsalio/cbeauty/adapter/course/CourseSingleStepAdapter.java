/*
 * Binds the steps of a single course into rows showing the step image, its small title and its
 * duration. The duration in seconds is formatted into seconds, minutes and seconds, or hours,
 * minutes and seconds. Fields are hidden or left as they are when their data is empty.
 */
package com.calsalio.cbeauty.adapter.course;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.course.CourseStepDetailModel;

import java.util.List;

public class CourseSingleStepAdapter extends HelperAdapter<CourseStepDetailModel> {

    public CourseSingleStepAdapter(Context mContext, List<CourseStepDetailModel> datas) {
        super(datas, mContext, R.layout.item_course_single_step_layout);
    }

    @Override
    public void convert(HelperHolder holder, int position, CourseStepDetailModel item) {
        SimpleDraweeView icon = holder.findView(R.id.course_single_step_item_icon);
        TextView title = holder.findView(R.id.course_single_step_item_describe);
        TextView time = holder.findView(R.id.course_single_step_item_time);
        if (item != null) {
            // An empty image URL leaves the icon unchanged.
            if (!StringUtil.isEmpty(item.getImageurl())) {
                icon.setImageURI(Uri.parse(item.getImageurl()));
            }
            if (!StringUtil.isEmpty(item.getSmallTitle())) {
                title.setText(item.getSmallTitle());
                title.setVisibility(View.VISIBLE);
            } else {
                // A hidden title is shown again when the view is recycled for a step that has a
                // title.
                title.setVisibility(View.INVISIBLE);
            }
            // Durations show as "45s", "2m5s" or "1h1m1s"; the last is 3661 seconds. Zero or
            // negative hides the time, and a positive duration makes it visible again.
            time.setVisibility(View.VISIBLE);
            if (item.getTimeLength() < 60 && item.getTimeLength() > 0) {
                time.setText(item.getTimeLength() + "s");
            } else if (item.getTimeLength() >= 60 && item.getTimeLength() < 3600) {

                // Example: 125 gives 125 / 60 = 2 and 125 % 60 = 5, so "2m5s". Seconds are not
                // zero-padded, so 60 shows "1m0s".
                time.setText(item.getTimeLength() / 60 + "m" + item.getTimeLength() % 60 + "s");
            } else if (item.getTimeLength() >= 3600) {//>小时
                // Hours come from integer division. remainMinutes divides what is left after whole
                // hours, and the seconds term subtracts both. Example 7325: hour 2, 125 seconds
                // left gives 2 minutes, and 7325 - 7200 - 120 = 5, so the text is "2h2m5s".
                int hour = item.getTimeLength() / 3600;
                int remainMinutes = (item.getTimeLength() - hour * 60 * 60) / 60;
                time.setText(hour + "h" + remainMinutes + "m" + (item.getTimeLength()-hour*60*60-60*remainMinutes) + "s");

            } else {
                time.setVisibility(View.INVISIBLE);
            }
        }
    }
}
