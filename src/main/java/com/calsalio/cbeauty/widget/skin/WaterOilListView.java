/*
 * Inflates a layout holding one LinearListView and exposes it through a getter so that callers
 * supply its contents. initData and refresh do nothing.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;

/**
 * 水油数据列表控件
 */
public class WaterOilListView extends BaseView {

    private LinearListView listView;

    public WaterOilListView(Context context) {
        super(context);
    }

    public WaterOilListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_water_oil_list_layout;
    }

    @Override
    public void initView(View view) {
        // The field is assigned only here, so the getter returns null until initView has run.
        listView = (LinearListView) findChildView(view,R.id.skin_analysis_detail_water_oil_list);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refresh() {

    }
    public LinearListView getmLinearListView() {
        return listView;
    }
}
