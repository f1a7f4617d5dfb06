/*
 * Binds graph data points to column views, one per row. Each value is scaled against a settable
 * maximum into a percentage before it reaches the column. The last row also gets its own bar and
 * text color.
 */
package com.calsalio.cbeauty.adapter.course;

import android.content.Context;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.course.CourseStatisticsModel;
import com.calsalio.cbeauty.widget.course.CourseColumnView;

public class CourseChartAdapter extends HelperAdapter<CourseStatisticsModel.GraphData> {

    /**
     * Divisor used when scaling values. The default of 100 leaves values unchanged until
     * setMaxValue is called.
     */
    private float maxValue = 100f;

    public CourseChartAdapter(Context mContext) {
        super(mContext, R.layout.course_colomn_view);
    }

    @Override
    public void convert(HelperHolder holder, int position, CourseStatisticsModel.GraphData item) {
        CourseColumnView columnView = holder.findView(R.id.columnview);
        if (item != null) {
            if (!StringUtil.isEmpty(item.getDate())) {
                // Example: value 30 with maxValue 120 gives (30 / 120) * 100 = 25. The int cast
                // truncates, so 33.9 becomes 33.
                int value = (int) ((item.getValue() / maxValue) * 100);
                columnView.setLabelAndProgress(item.getDate(), value);
            }
            // Only the final row is recolored here; earlier rows keep the colors they already
            // have.
            if (position == getCount() - 1) {
                columnView.setBarColor(-763313);
                columnView.setTextColor(-763313);
            }
        }
    }

    /**
     * Only rows bound after this call use the new scale; rows already drawn change only when the
     * list redraws.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }
}
