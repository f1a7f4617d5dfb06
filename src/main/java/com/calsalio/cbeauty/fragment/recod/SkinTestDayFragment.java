/*
 * Day page of the skin-test record: it shows one day at a time, starting at today, and moves one
 * day backward or forward without passing today. loadData resets the page to today. Each move
 * updates the label, clears the chart and requests that single day, and the base class renders the
 * response.
 */
package com.calsalio.cbeauty.fragment.recod;

import android.os.Bundle;

import com.calsalio.cbeauty.api.CBeautySkinApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;

import java.util.Date;

public class SkinTestDayFragment extends SkinTestBaseFragment {
    private String today;
    /**
     * False while today is shown, so the next button does nothing. Any backward move makes it true
     * again.
     */
    private  boolean navigable = true;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeType = 1;
    }

    @Override
    protected void loadData() {
        today =  DateTime.formatDate(new Date(), dateFormat);
        selectedDate = today;
        setCurrentTimeText(selectedDate);
        // 当前天数不能向后选择
        navigable = false;
        // Null clears the averages, chart and list before the request returns.
        showAnalysisData(null);
        requestData();
    }

    @Override
    protected void moveForward() {
        if(navigable){
            selectedDate = DateTime.getNextDay(selectedDate);
            // The string comparison works because of the yyyy-MM-dd format. Stepping forward from
            // yesterday gives today, compareTo returns 0, and the page clamps to today and hides
            // the next button.
            if(selectedDate.compareTo(today)>=0){
                navigable = false;
                selectedDate = today;
                setAddButtonVisible(false);
            }
            setCurrentTimeText(selectedDate);
            // Clears the chart so the previous day's data is not shown while the new day loads.
            refreshChart();
            requestData();
        }
    }

    @Override
    protected void moveBackward() {
        setAddButtonVisible(true);
        // 向前天数后面天数就可以有数据请求
        navigable = true;
        selectedDate = DateTime.minusDays(selectedDate, 1);
        setCurrentTimeText(selectedDate);
        refreshChart();
        requestData();
    }

    @Override
    protected boolean isNotToday() {
        return !selectedDate.equals(today);
    }

    @Override
    protected void setupChart() {
        chartView.setInteractive(true);
        chartView.setZoomEnabled(false);
        refreshChart();
    }
    /**
     * @Description: 刷新图表内容
     */
    private void refreshChart(){
         updateChart(null);
    }

    @Override
    protected void requestData() {
        emptyView.showLoading();
        // Start and end are both the selected day, so the query covers a single day.
        String[] dateTimes = DateTime.getQueryRange(selectedDate,selectedDate);
        CBeautySkinApi.getSkinAnalyzeDetail(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                handleSuccess((SkinAnalysisDataListModel) o, i);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                LogUtils.i("SkinAnalysisDataListModel onFail:" + s);
                emptyView.showError();
            }

            public void handleSuccess(SkinAnalysisDataListModel listModel, int i) {
                emptyView.showContent();
                LogUtils.i("SkinAnalysisDataListModel onSuccess:" + listModel);
                showAnalysisData(listModel);
            }
        },dateTimes[0],dateTimes[1],String.valueOf(DateTime.getTimeZone()),"1",deviceId);

    }
    @Override
    protected void updateChart(SkinAnalysisDataListModel model) {
         // refreshChart passes null here to redraw the chart before the response arrives.
         chartHelper.drawLineChart(chartView,model,chartHelper.buildLinePoints(model));
    }
}
