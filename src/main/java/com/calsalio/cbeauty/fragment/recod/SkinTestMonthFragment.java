/*
 * Month page: it shows one calendar month at a time, counted by monthOffset from the current
 * month, and clamps the range end to today for the current month. loadData builds the range for
 * the current offset, and the previous and next buttons change the offset by one. Each change
 * updates the range label, clears the chart and requests the whole range. Forward moves stop once
 * the range reaches today.
 */
package com.calsalio.cbeauty.fragment.recod;

import android.os.Bundle;

import com.calsalio.cbeauty.api.CBeautySkinApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;

import java.util.Date;

public class SkinTestMonthFragment extends SkinTestBaseFragment {
    // 默认最近一个月
    private String rangeText;
    /**
     * Today's date as yyyy-MM-dd, refreshed by each loadData. The locals named today below shadow
     * it and hold the month end, hence the this.today references.
     */
    private String today;
    private final String rangeSeparator  = "  -  ";
    /**
     * 0 is the current month, and each backward move adds 1. getMonthStart takes the offset and
     * getMonthEnd takes its negation, so both calls must change together.
     */
    private int monthOffset = 0; //时间offset
    private boolean rangeChanged = false;//时间范围是否发生变化
    private boolean canNavigateForward = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeType = 3;
    }

    @Override
    protected void loadData() {
        today =  DateTime.formatDate(new Date(), dateFormat);
        // monthOffset is not reset here, so a reload keeps the month being viewed.
        String yestsrday = DateTime.formatTime(dateFormat, DateTime.getMonthStart(new Date(), monthOffset).getTime());
        String  today    = DateTime.formatTime(dateFormat, DateTime.getMonthEnd(new Date(), -monthOffset).getTime());
        // A past month stays navigable; otherwise forward navigation stops and the end is clamped
        // to today.
        if(this.today.compareTo(today)>0){
            endDate = today;
            canNavigateForward = true;
        }else {
            canNavigateForward = false;
            // For the current month, the range runs from the first of the month to today rather
            // than to the month's last day.
            endDate = this.today;
        }
        selectedDate = yestsrday;
        rangeText = selectedDate+rangeSeparator+endDate;
        setCurrentTimeText(rangeText);
        // Null clears the display before the request completes.
        showAnalysisData(null);
        requestData();
    }

    @Override
    protected void moveForward() {
        rangeChanged = true;
        // At the newest range, a press only hides the forward button and makes no request.
        if(!canNavigateForward ){
            setAddButtonVisible(false);
        }else {
            monthOffset--;
            String yestsrday = DateTime.formatTime(dateFormat, DateTime.getMonthStart(new Date(), monthOffset).getTime());
            String  today    = DateTime.formatTime(dateFormat, DateTime.getMonthEnd(new Date(), -monthOffset).getTime());
            // A month whose end is today or later has its end clamped to today, and further
            // forward moves are disabled.
            if(today.compareTo(this.today)>=0){
                selectedDate = yestsrday;
                endDate = this.today;
                canNavigateForward = false;
                setAddButtonVisible(false);
            }else {
                selectedDate = yestsrday;
                endDate = today;
            }
            rangeText = selectedDate+rangeSeparator+endDate;
            setCurrentTimeText(rangeText);
            refreshChart();
            requestData();
        }
    }

    @Override
    protected void moveBackward() {
        setAddButtonVisible(true);
        rangeChanged = true;
        canNavigateForward = true;
        // Moving back is never limited. It always re-enables forward moves and shows the next
        // button.
        monthOffset++;
        selectedDate = DateTime.formatTime(dateFormat, DateTime.getMonthStart(new Date(), monthOffset).getTime());
        endDate = DateTime.formatTime(dateFormat, DateTime.getMonthEnd(new Date(), -monthOffset).getTime());
        rangeText = selectedDate+rangeSeparator+endDate;
        setCurrentTimeText(rangeText);
        refreshChart();
        requestData();
    }

    @Override
    protected boolean isNotToday() {
        // True when neither the start nor the end in the range label equals today's date.
        return !rangeText.contains(today);
    }

    @Override
    protected void setupChart() {
        chartView.setInteractive(true);
        chartView.setZoomEnabled(false);
        refreshChart();
    }

    private void refreshChart(){
        updateChart(null);
    }
    @Override
    protected void requestData() {
        emptyView.showLoading();
        // The query spans selectedDate through endDate.
        String[] dateTimes = DateTime.getQueryRange(selectedDate,endDate);
        CBeautySkinApi.getSkinAnalyzeDetail(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                handleSuccess((SkinAnalysisDataListModel) o, i);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i("SkinAnalysisDataListModel onFail:"+s);
                emptyView.showError();
            }

            public void handleSuccess(SkinAnalysisDataListModel listModel,int i){
                emptyView.showContent();
                LogUtils.i("SkinAnalysisDataListModel onSuccess:"+listModel);
                showAnalysisData(listModel);
            }
        },dateTimes[0],dateTimes[1],String.valueOf(DateTime.getTimeZone()),"2",deviceId);
    }

    @Override
    protected void updateChart(SkinAnalysisDataListModel model) {
        // The month chart is given the range start date along with the points.
        chartHelper.drawDayLineChart(chartView,model,selectedDate,chartHelper.buildLinePoints(model));
    }

}
