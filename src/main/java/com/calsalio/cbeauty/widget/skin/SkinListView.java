/*
 * Wraps the skin list layout in a BaseView and exposes the LinearListView found inside it. It
 * loads no data itself and its refresh does nothing, so callers fill the list through
 * getmLinearListView; the field stays null until initView assigns it.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;

public class SkinListView extends BaseView {

    private LinearListView linearListView;

    public SkinListView(Context context) {
        super(context);
    }

    public SkinListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_skin_list_layout;
    }

    @Override
    public void initView(View convertView) {
        linearListView = (LinearListView) findChildView(convertView, R.id.skin_analysis_detail_skin_list);
    }

    @Override
    public void initData() {
    }

    @Override
    public void refresh() {

    }

    public LinearListView getmLinearListView() {
        return linearListView;
    }
}
