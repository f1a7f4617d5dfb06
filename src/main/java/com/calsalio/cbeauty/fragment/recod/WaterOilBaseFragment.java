/*
 * Provides the shared screen for the water/oil detail pages. It builds a date bar with back and
 * forward arrows, a table of per-part readings and an empty/loading/error view, and leaves date
 * ranges and requests to subclasses. initViews must run before any data is shown, because it
 * creates the adapter and the row list. On the first start the forward arrow is hidden and
 * initDefaultRange runs. Arrow clicks reach onBackClick and onForwardClick, subclasses send
 * requests with an AnalysisCallback, and that callback switches the empty view and passes the
 * result to showAnalysisData, which rebuilds the table rows.
 */
package com.calsalio.cbeauty.fragment.recod;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.skin.WaterOilListAdapter;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.widget.linearview.LinearListView;
import com.calsalio.cbeauty.listener.IRefreshListener;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.model.skin.SkinListShowModel;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.EmptyView;
import com.calsalio.cbeauty.widget.skin.WaterOilListView;
import com.calsalio.common.callback.ICallback;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 水油数据详情子Fragment基础类
 */
public abstract class WaterOilBaseFragment extends AbstractBaseChartFragment {

    /**
     * Takes the table container as its content; subclasses switch it to loading before each
     * request, and AnalysisCallback switches it to content or error.
     */
    protected EmptyView emptyView;
    private TextView dateText;
    private ImageView reduceButton;
    private ImageView addButton;
    /**
     * Defaults to "2"; the week and month subclasses replace it in onPeriodChanged.
     */
    protected String periodType = "2";
    /**
     * Read from the hosting activity's intent in onCreate and sent with every part-detail request;
     * it is null when the intent has no "device_id" extra.
     */
    protected String deviceId;
    /**
     * Both this adapter and waterOilList are created in initViews; showAnalysisData rebuilds
     * waterOilList in place and hands it to the adapter.
     */
    private WaterOilListAdapter mAdapter;
    private List<SkinListShowModel> waterOilList;

    /**
     * Every date string uses this zero-padded pattern, so comparing two of them with compareTo
     * gives chronological order, which the subclasses rely on.
     */
    protected final String dateFormat = "yyyy-MM-dd";
    /**
     * startDate and endDate hold the range on screen; the day page uses only startDate and sends
     * it as both ends of its request.
     */
    protected String startDate;
    protected String endDate;

    ///在主页Tab里面的子Fragment里面的一级子fragment如果需要刷新的话,这里需要添加进去
    private List<IRefreshListener> refreshListeners = new ArrayList<IRefreshListener>();

    /**
     * Arms the one-time setup in the first onStart.
     */
    public WaterOilBaseFragment() {
        needsLoad = true;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here, because onCreate runs only after the fragment is
        // attached.
        deviceId = getActivity().getIntent().getStringExtra("device_id");
    }


    /**
     * Cleared after the first onStart, so later restarts keep the current range and arrow state
     * instead of resetting them.
     */
    private boolean needsLoad;
    @Override
    public void onStart() {
        super.onStart();
        if (needsLoad) {
            setAddButtonVisible(false);
            initDefaultRange();
            needsLoad = false;
        }
    }

    /**
     * 显示时间
     *
     * @param text 时间
     */
    protected void setDateText(String text) {
        dateText.setText(text);
    }


    /**
     * Rebuilds the whole table: one header row of column titles, then two rows per body part from
     * fillPartRows. It does nothing while the fragment is not added, which covers callbacks that
     * arrive after detachment. A null model is replaced by a new empty model so the row builder
     * always has an object to read.
     */
    protected void showAnalysisData(SkinAnalysisDataListModel skinAnalysisDataList) {
        if (isAdded()) {
            if (skinAnalysisDataList == null) {
                skinAnalysisDataList = new SkinAnalysisDataListModel();
            }
            // Clearing first stops repeated calls from appending duplicate rows.
            waterOilList.clear();
            SkinListShowModel sm = new SkinListShowModel();
            sm.setPartShow(context.getString(R.string.analysis_detail_part));
            sm.setWaterShow(context.getString(R.string.analysis_detail_water));
            sm.setOilShow(context.getString(R.string.analysis_detail_oil));
            sm.setElasticityShow(context.getString(R.string.analysis_detail_elasticity));
            waterOilList.add(sm);
            fillPartRows(skinAnalysisDataList);
            mAdapter.setListData(waterOilList);
        }
    }

    /**
     * Loops over twice the number of part names: i / 2 picks the part and i % 2 picks which of its
     * two rows is built. With three names, i runs from 0 to 5 and gives rows for part 0 at i=0,1,
     * part 1 at i=2,3 and part 2 at i=4,5, so the table ends with seven rows counting the header.
     * A part missing from the model (index -1) gets "--" in every column of both rows.
     */
    private void fillPartRows(SkinAnalysisDataListModel skinAnalysisDataList) {
        String[] names = context.getResources().getStringArray(R.array.analysis_detail_water_oil_list_part_select);
        // 每个部位占两行:数值行和类型行
        for (int i = 0; i < names.length * 2; i++) {
            SkinListShowModel sm2 = new SkinListShowModel();
            // The lookup runs once per row, so each part is searched twice; row order follows the
            // string array, not the order of the model's list.
            int index = SkinCalculateUtils.indexOfPartName(names[i / 2], skinAnalysisDataList.getPartDataList());
            //偶数
            if (i % 2 == 0) {
                sm2.setPartShow(names[i / 2]);
                if (index == -1) {
                    sm2.setWaterShow("--");
                    sm2.setOilShow("--");
                    sm2.setElasticityShow("--");
                } else {
                    sm2.setWaterShow(StringUtil.formatDecimal(skinAnalysisDataList.getPartDataList().get(index).getAvgWater()) + "%");
                    sm2.setOilShow(StringUtil.formatDecimal(skinAnalysisDataList.getPartDataList().get(index).getAvgOil()) + "%");
                    // Elasticity at or below 0.1 shows as "--", while water and oil are shown
                    // whatever their value.
                    if (skinAnalysisDataList.getPartDataList().get(index).getAvgElasticity() > 0.1f) {
                        sm2.setElasticityShow(StringUtil.formatDecimal(skinAnalysisDataList.getPartDataList().get(index).getAvgElasticity()));
                    } else {
                        sm2.setElasticityShow("--");
                    }
                }
            } else { //奇数
                // The second row leaves the part cell blank and holds the type labels for the part
                // named in the row above.
                sm2.setPartShow("");
                if (index == -1) {
                    sm2.setWaterShow("--");
                    sm2.setOilShow("--");
                    sm2.setElasticityShow("--");
                } else {
                    sm2.setWaterShow(skinAnalysisDataList.getPartDataList().get(index).getWaterType());
                    sm2.setOilShow(skinAnalysisDataList.getPartDataList().get(index).getOilType());
                    // An empty elasticity type falls back to "--"; water and oil types are shown
                    // as returned, with no such check.
                    if (!StringUtil.isEmpty(skinAnalysisDataList.getPartDataList().get(index).getElasticityType())) {
                        sm2.setElasticityShow(skinAnalysisDataList.getPartDataList().get(index).getElasticityType());
                    } else {
                        sm2.setElasticityShow("--");
                    }
                }
            }
            waterOilList.add(sm2);
        }
    }

    /**
     * GONE is used, so a hidden forward arrow also gives up its layout space.
     */
    protected void setAddButtonVisible(boolean b) {
        addButton.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setListeners() {

        reduceButton.setOnClickListener(new BackClickListener(this));

        addButton.setOnClickListener(new ForwardClickListener(this));


    }


    @Override
    protected int getLayoutId() {
        return R.layout.cb_wateroil_time_layout;
    }

    @Override
    protected void initViews(View rootView) {
        //时间显示textview
        dateText = (TextView) rootView.findViewById(R.id.day_current_time);

        //向后键 view
        reduceButton = (ImageView) rootView.findViewById(R.id.day_reduce);
        //向前键 view
        addButton = (ImageView) rootView.findViewById(R.id.day_add);

        //水油分数scroller
        LinearLayout water_oil_test_linear = (LinearLayout) rootView.findViewById(R.id.water_oil_test_linear);
        WaterOilListView mWaterOilListView = new WaterOilListView(context);
        refreshListeners.add(mWaterOilListView);  ///需要刷新的view,添加进来
        water_oil_test_linear.addView(mWaterOilListView);
        LinearListView mLinearListView = mWaterOilListView.getmLinearListView();
        mAdapter = new WaterOilListAdapter(context);
        mLinearListView.setAdapter(mAdapter);
        waterOilList = new ArrayList<SkinListShowModel>();

        //空页面
        emptyView = (EmptyView) rootView.findViewById(R.id.empty_view);
        emptyView.setContentView(water_oil_test_linear);
        emptyView.setErrorClickListener(this, "loadData");

    }


    @Override
    protected abstract void refreshData();


    /**
     * 周期改变的时候调用
     */
    protected abstract void onPeriodChanged(String periodType);

    /**
     * 分析结果加载完成
     */
    protected abstract void onAnalysisLoaded(SkinAnalysisDataListModel skinAnalysisDataList);

    /**
     * 点击 >
     */
    protected abstract void onForwardClick();

    /**
     * 点击 <
     */
    protected abstract void onBackClick();

    /**
     * 初始化默认时间
     */
    protected abstract void initDefaultRange();

    /**
     * 开始请求数据
     */
    protected abstract void fetchData();

    /**
     * 可否本页面向后<br>
     * 如果当期查看的分析结果是当日的,返回false<br>
     * 否则true
     *
     * @return true/false
     */
    protected abstract boolean canGoForward();

    /**
     * Each subclass's refreshData decides what this event does: the day and week pages jump back
     * to the current period, while the month page reloads at its current monthOffset.
     */
    public void onEventMainThread(SkinTestSuccessEvent event) {
        refreshData();
    }

    @Override
    public void onDestroy() {
        // Drops the list view registered in initViews before the fragment is destroyed.
        refreshListeners.clear();
        super.onDestroy();
    }


    /**
     * The static nested listeners hold an explicit fragment reference instead of an implicit outer
     * one, and each only forwards the click.
     */
    static class BackClickListener implements View.OnClickListener {
        final WaterOilBaseFragment fragment;

        BackClickListener(WaterOilBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onBackClick();
        }
    }

    static class ForwardClickListener implements View.OnClickListener {
        final WaterOilBaseFragment fragment;

        ForwardClickListener(WaterOilBaseFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view) {
            fragment.onForwardClick();
        }
    }

    /**
     * A new instance is created for each request by the subclasses' fetchData. On success the data
     * is cast to SkinAnalysisDataListModel, so a result of any other type throws
     * ClassCastException, while a null result passes through and is shown as an empty table.
     */
    static class AnalysisCallback implements ICallback {
        final WaterOilBaseFragment fragment;

        AnalysisCallback(WaterOilBaseFragment fragment) {
            this.fragment = fragment;
        }

        public void handleAnalysis(SkinAnalysisDataListModel skinAnalysisDataList, int code) {
            // The view switches to content even when showAnalysisData then skips the rows because
            // the fragment is no longer added.
            fragment.emptyView.showContent();
            LogUtils.i("SkinAnalysisDataListModel onSuccess:" + skinAnalysisDataList);
            fragment.showAnalysisData(skinAnalysisDataList);
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, int isShowErrorMagDialog) {
            LogUtils.i("SkinAnalysisDataListModel onFail:" + errorMsg);
            // Only the error state is shown; the table keeps whatever rows it already had.
            fragment.emptyView.showError();
        }

        @Override
        public void onSuccess(Object data, int code) {
            handleAnalysis((SkinAnalysisDataListModel) data, code);
        }
    }
}
