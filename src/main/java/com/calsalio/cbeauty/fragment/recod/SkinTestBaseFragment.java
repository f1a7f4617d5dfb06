/*
 * Shared base for the day, week and month skin-test pages. It builds a two-page tab with a
 * per-part detail list and a trend chart with average readings, and it wires the previous and next
 * buttons to the subclass navigation methods. Subclasses own the date range and the request, and
 * each response comes back through showAnalysisData. That method fills the averages, has the
 * subclass redraw the chart, and rebuilds the list. The widgets, adapter and showModels list are
 * created in initViews, and onStart and showAnalysisData use them without null checks.
 */
package com.calsalio.cbeauty.fragment.recod;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.skin.SkinListAdapter;
import com.calsalio.cbeauty.base.BaseView;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.common.widget.sliding.ViewSlidingSmoothFixTab;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataModel;
import com.calsalio.cbeauty.model.skin.SkinListShowModel;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.skin.SkinListView;
import com.calsalio.cbeauty.widget.skin.SkinTendencyView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

public abstract  class SkinTestBaseFragment extends AbstractBaseChartFragment {
    /**
     * Range granularity set by each subclass in onCreate: 1 for day, 2 for week, 3 for month.
     */
    public int timeType = 1;
    /**
     * Stays true only until the first onStart, so hiding the forward button and setting up the
     * chart happen once per fragment instance, not on every return to the foreground.
     */
    private  boolean needsLoad = true;
    private TextView currentTimeView;
    private ImageView reduceButton;
    private ImageView addButton;
    /**
     * Dates are kept as yyyy-MM-dd strings. With fixed-width, zero-padded fields, String.compareTo
     * orders them by date, and the subclasses rely on this when they compare a range end against
     * today.
     */
    public final String dateFormat = "yyyy-MM-dd";

    // 选中的日期
    public String selectedDate;
    /**
     * End of the displayed range for the week and month pages. The day page leaves it unset and
     * queries selectedDate to selectedDate.
     */
    public String endDate;
    /**
     * Read from the hosting activity's intent in onCreate and sent with every data request.
     */
    protected  String deviceId;
    /**
     * Switches between loading, error and content states around the tab widget, and its error
     * click is bound to loadData.
     */
    protected EmptyView emptyView;

    private TextView waterText;
    private TextView oilText;
    private TextView elasticityText;
    protected LineChartView chartView;

    private SkinListAdapter listAdapter;
    /**
     * Detail list rows: one header row followed by one row per skin part, rebuilt in place on
     * every response.
     */
    private List<SkinListShowModel> showModels;
    /**
     * The two tab pages, detail list first and trend chart second, matched by position to the tab
     * titles.
     */
    private List<BaseView> views = new ArrayList<>();
    @Override
    protected abstract void loadData();
    protected abstract void moveForward();
    protected abstract void moveBackward();
    protected abstract boolean isNotToday();

    // 初始化图表动画类型和刻度
    protected abstract void setupChart();
    protected abstract void requestData();
    // 由子类来更新动画和刻度
    protected abstract void updateChart(SkinAnalysisDataListModel model);
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceId = this.getActivity().getIntent().getStringExtra("device_id");

    }

    @Override
    public void onStart() {
        super.onStart();
        // On the first start only, the forward button begins hidden and the subclass configures
        // the chart and draws it with no model.
        if(needsLoad){
            setAddButtonVisible(false);
            setupChart();
            needsLoad = false;
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, so the hidden forward button gives up its layout space.
     */
    protected void setAddButtonVisible(boolean visable){
        addButton.setVisibility(visable?View.VISIBLE:View.GONE);
    }

    public void setCurrentTimeText(String currentTime) {
        this.currentTimeView.setText(currentTime);
    }

    /**
     * @Description: 更新图形区域的图表
     *
     * @param listModel
     */
    public void showAnalysisData(SkinAnalysisDataListModel listModel){
        // A response can arrive after the fragment is detached, and getString throws when the
        // fragment is not attached. This check skips all text and view updates in that case.
        if (isAdded()) {
            // A null model is replaced by an empty one, so loadData can pass null to show the
            // screen before the request returns.
            if (listModel == null) {
                listModel = new SkinAnalysisDataListModel();
            }
            float avgWater                     = listModel.getAvgWater();
            // An average at or below 0.1 counts as no data. For example, 0.05 shows the
            // tab-indented "--" placeholder, while 42.5 is formatted and followed by "%".
            // Elasticity uses the same threshold but gets no percent sign.
            String waterShow = avgWater>0.1f?String.format(getString(R.string.test_analysis_graph1), StringUtil.formatDecimal(avgWater) + "%") : String.format(getString(R.string.test_analysis_graph1), "\t--");
            float avgOil                       =  listModel.getAvgOil();
            String oilShow = avgOil>0.1f?String.format(getString(R.string.test_analysis_graph2), StringUtil.formatDecimal(avgOil) + "%"): String.format(getString(R.string.test_analysis_graph2), "\t--");
            float avgElaticty                  =  listModel.getAvgElasticity();
            String elatictyShow = avgElaticty>0.1f? String.format(getString(R.string.test_analysis_graph5), StringUtil.formatDecimal(avgElaticty) ):String.format(getString(R.string.test_analysis_graph5),"\t--");
            waterText.setText(waterShow);
            oilText.setText(oilShow);
            elasticityText.setText(elatictyShow);
            // The subclass redraws the chart first, then the list is rebuilt from the per-part
            // measurements of the same model.
            updateChart(listModel);
            buildDetailList(listModel.getSkinMeasureDataList());
        }
    }
    /**
     *@Description: 详细信息数据
     */
    private void buildDetailList(List<SkinAnalysisDataModel> detailList){
        // Clearing first stops rows from piling up across responses, because the same list
        // instance is refilled and handed to the adapter each time.
        showModels.clear();
        SkinListShowModel title               = new SkinListShowModel();
        title.setPartShow(context.getString(R.string.analysis_detail_part));
        title.setWaterShow(context.getString(R.string.analysis_detail_water));;
        title.setOilShow(context.getString(R.string.analysis_detail_oil));;
        title.setElasticityShow(context.getString(R.string.analysis_detail_elasticity));;
        title.setSkinStatusShow(context.getString(R.string.analysis_detail_status));;
        showModels.add(title);
        // Rows follow the order of this resource array, not the order of detailList, so every
        // listed part gets a row even when it has no measurement.
        String[] partNames = context.getResources().getStringArray(R.array.analysis_detail_skin_list_part_select);
        for(String partName : partNames){
            SkinListShowModel temp       = new SkinListShowModel();
            temp.setPartShow(partName);
            // An index of -1 means this part has no measurement. Its row then shows "--" in the
            // water, oil and elasticity columns and "-1" as its skin status.
            int index = SkinCalculateUtils.indexOfPartName(partName,detailList);
            if(index==-1){
                temp.setWaterShow("--");
                temp.setOilShow("--");
                temp.setElasticityShow("--");
                temp.setSkinStatusShow("-1");
            }else {
                // Water and oil are shown whenever the part was measured, even at zero, while an
                // elasticity at or below 0.1 is replaced by "--".
                temp.setWaterShow(StringUtil.formatDecimal(detailList.get(index).getWater()) + "%");
                temp.setOilShow(StringUtil.formatDecimal(detailList.get(index).getOil()) + "%");
                if(detailList.get(index).getElasticity()>0.1f){
                    temp.setElasticityShow(StringUtil.formatDecimal(detailList.get(index).getElasticity()));
                }else {
                    temp.setElasticityShow("--");
                }
                temp.setSkinStatusShow(detailList.get(index).getSkinType());
            }
            showModels.add(temp);
        }
        listAdapter.setListData(showModels);
    }

    @Override
    protected void setListeners() {

        // The buttons only delegate to the subclass, which decides the range limits and whether
        // the next button stays visible.
        reduceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              moveBackward();
            }
        });
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               moveForward();
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.cb_skintest_time_layout;
    }

    @Override
    protected void initViews(View view) {
        currentTimeView = (TextView) view.findViewById(R.id.day_current_time);
        reduceButton = (ImageView) view.findViewById(R.id.day_reduce);
        addButton = (ImageView) view.findViewById(R.id.day_add);
        ViewSlidingSmoothFixTab slidingSmoothFixTab = (ViewSlidingSmoothFixTab) view.findViewById(R.id.skin_test_tab);
        slidingSmoothFixTab.setSlidingEnabled(false);
        slidingSmoothFixTab.getViewPager().setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Both pages are built in code and handed to the tab widget. The chart and average text
        // views live inside the trend page, so their references are taken from it here.
        SkinListView skinListView = new SkinListView(context);
        SkinTendencyView tendencyView = new SkinTendencyView(context);
        // Cleared first so a repeated initViews does not add duplicate pages.
        views.clear();
        views.add(skinListView);
        views.add(tendencyView);
        chartView =  tendencyView.getmLineChartView();
        waterText = tendencyView.getTest_analysis_graph_water();
        oilText   = tendencyView.getTest_analysis_graph_oil();
        elasticityText = tendencyView.getTest_analysis_graph_elasticity();
        LinearListView linearListView = skinListView.getmLinearListView();
        listAdapter =  new SkinListAdapter(context);
        linearListView.setAdapter(listAdapter);
        // Created here rather than at declaration, so buildDetailList only works after initViews
        // has run.
        showModels =  new ArrayList<>();

        List<String> mTitles = Arrays.asList(context.getResources().getStringArray(R.array.analysis_detail_show_select));
        // 底部选中的背景色，这里直接使用TAB的背景色
        slidingSmoothFixTab.setTabLayoutBackgroundResource(R.drawable.cb_skin_slide_top);
        slidingSmoothFixTab.setTabBackgroundResource(R.drawable.btn_analysis_detail_test_back);
        slidingSmoothFixTab.setTabSelectedColorAndIndicator(getResources().getColor(R.color.color_app_themes),false);
        slidingSmoothFixTab.setSlidingEnabled(false);
        slidingSmoothFixTab.setTabSlidingHeight(2);
        slidingSmoothFixTab.setTabColor(Color.parseColor("#222222"));
        slidingSmoothFixTab.setBooleanLine(false);
        slidingSmoothFixTab.setTabSlidingPadding((int)context.getResources().getDimension(R.dimen.tabslidingpadding));
        // Titles and views are paired by position, so the title array must name the detail list
        // before the trend chart.
        slidingSmoothFixTab.setTabs(mTitles, views);
        slidingSmoothFixTab.setTabItemPadding(20,40,20,40);
        slidingSmoothFixTab.setTabTextSize(16);
        emptyView = (EmptyView) view.findViewById(R.id.empty_view);
        // The tab widget is the content wrapped by the empty view, so the loading and error states
        // cover both pages.
        emptyView.setContentView(slidingSmoothFixTab);
        emptyView.setErrorClickListener(SkinTestBaseFragment.this,"loadData");
    }

    /**
     * A successful new skin test reloads the page through the subclass's loadData.
     */
    public void onEventMainThread(SkinTestSuccessEvent event){
        loadData();
    }
    @Override
    public void onDestroy() {
        views.clear();
        super.onDestroy();
    }
}
