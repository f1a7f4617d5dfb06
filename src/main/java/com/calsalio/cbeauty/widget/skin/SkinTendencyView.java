/*
 * Inflates a layout holding a line chart and three text labels for water, oil and elasticity, and
 * hands them out through getters so that callers fill them. initData and refresh do nothing, so
 * the view keeps no data of its own.
 */
package com.calsalio.cbeauty.widget.skin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.base.BaseView;

import lecho.lib.hellocharts.view.LineChartView;

/**
 * 水分、油分、弹性的趋势图控件
 */
public class SkinTendencyView extends BaseView {


    private LineChartView chartView;
    private TextView waterText;
    private TextView oilText;
    private TextView elasticityText;

    public SkinTendencyView(Context context) {
        super(context);
    }

    public SkinTendencyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutID() {
        return R.layout.widget_skin_tendency_layout;
    }

    @Override
    public void initView(View view) {
        // Each field is assigned only here, so every getter below returns null until initView has
        // run.
        chartView = (LineChartView)view.findViewById(R.id.test_analysis_chart);
        waterText = (TextView)view.findViewById(R.id.test_analysis_graph_water);
        oilText = (TextView)view.findViewById(R.id.test_analysis_graph_oil);
        elasticityText = (TextView)view.findViewById(R.id.test_analysis_graph_elasticity);

    }

    @Override
    public void initData() {

    }

    @Override
    public void refresh() {

    }
    public TextView getTest_analysis_graph_elasticity() {
        return elasticityText;
    }

    public TextView getTest_analysis_graph_oil() {
        return oilText;
    }

    public TextView getTest_analysis_graph_water() {
        return waterText;
    }
    /**
     * Returns the chart itself, so a caller sets its data and styling directly.
     */
    public LineChartView getmLineChartView() {
        return chartView;
    }
}
