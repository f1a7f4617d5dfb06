/*
 * Binds course plan items into list rows. Each row shows an image, the plan name, a period icon
 * beside the sub-name line, and two status badges. The list type passed at construction decides
 * which badges can appear: type 10 shows today's finished or unfinished badge, types 1 and 2 show
 * the joined marker for joined plans, and other types hide both.
 */
package com.calsalio.cbeauty.adapter.course;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.course.CourseItemModel;

import java.util.List;

public class CourseItemAdapter extends HelperAdapter<CourseItemModel> {

    /**
     * List mode fixed at construction; convert reads it to decide which badges are shown.
     */
    private int type = 0;

    public CourseItemAdapter(Context mContext, List<CourseItemModel> datas, int type) {
        super(datas, mContext, R.layout.widget_course_list_item_layout);
        this.type = type;
    }

    @Override
    public void convert(HelperHolder holder, int position, CourseItemModel item) {
        SimpleDraweeView icon = holder.findView(R.id.course_list_item_icon);
        TextView title = holder.findView(R.id.course_list_item_title);
        TextView describe = holder.findView(R.id.course_list_item_describe);
        TextView finishStatus = holder.findView(R.id.course_list_item_finish_status);
        TextView joinStatus = holder.findView(R.id.course_list_item_join_status);
        if (item != null) {
            icon.setImageURI(Uri.parse(item.getImageUrl()));
            title.setText(item.getPlanName());
            // Period 2 uses the clock icon and period 1 the time icon. Any other period leaves the
            // icon untouched.
            if (item.getPeriod() == 2) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.course_clock);
                if (drawable != null) {
                    // setCompoundDrawables draws nothing without bounds, so the bounds are first
                    // set to the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    describe.setCompoundDrawables(drawable, null, null, null);
                }
            } else if (item.getPeriod() == 1) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.course_time);
                if (drawable != null) {
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    describe.setCompoundDrawables(drawable, null, null, null);
                }
            }
            // With an empty sub name the text is cleared.
            if (!StringUtil.isEmpty(item.getSubName())) {
                describe.setText(item.getSubName());
            } else {
                describe.setText("");
            }

            // With type 10, todayfinish 0 selects the unfinished background and text and 1 selects
            // the finished ones. Any other value leaves the badge as it was.
            if (type == 10) {
                if (item.getTodayfinish() == 0) {
                    finishStatus.setBackgroundResource(R.mipmap.course_no_finish_bg);
                    finishStatus.setText(context.getString(R.string.course_no_finish));
                } else if (item.getTodayfinish() == 1) {
                    finishStatus.setBackgroundResource(R.mipmap.course_finish_bg);
                    finishStatus.setText(context.getString(R.string.course_finish));
                }
            } else {
                finishStatus.setVisibility(View.GONE);//隐藏掉已完成和未完成
            }

            // The joined marker shows only for types 1 and 2 when the item is joined. Every other
            // case hides it explicitly, so a reused row never keeps it.
            if (type == 2 || type == 1) {
                if (item.isJoin()) {
                    joinStatus.setVisibility(View.VISIBLE);
                } else {
                    joinStatus.setVisibility(View.GONE);
                }
            } else {
                joinStatus.setVisibility(View.GONE);
            }
        }
    }
}
