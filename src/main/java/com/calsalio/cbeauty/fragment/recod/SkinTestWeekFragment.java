/*
 * Week page: it shows one week at a time, starting from the current week, and clamps the range end
 * to today. The week position is held in DateTime's static weekOffset, which loadData resets to 0.
 * The next, previous and offset-week dates come from DateTime helpers. Each move updates the
 * label, clears the chart and requests the range from selectedDate to endDate.
 */
package com.calsalio.cbeauty.fragment.recod;

import android.os.Bundle;

import com.calsalio.cbeauty.api.CBeautySkinApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;

import java.util.Date;

public class SkinTestWeekFragment extends SkinTestBaseFragment {
    private String rangeText;
    /**
     * Today's date as yyyy-MM-dd. Locals named today in loadData and moveForward shadow it and
     * hold the week end.
     */
    private String today;
    private final String rangeSeparator = "  -  ";
    private boolean rangeChanged = false;//时间范围是否发生变化
    /**
     * Becomes false once the range reaches today, and any backward move sets it true again.
     */
    private boolean canNavigateForward = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeType = 2;
    }

    @Override
    protected void loadData() {
        // weekOffset is a static field on DateTime, so resetting it here returns the page to the
        // current week on every reload.
        DateTime.weekOffset = 0;
        today = DateTime.formatDate(new Date(), dateFormat);
        String yestsrday = DateTime.getCurrentWeekStart();
        String today = DateTime.getCurrentWeekEnd();
        LogUtils.e(yestsrday+"=======week========" + today);
        // If today is on or after the week end, the whole week is shown. Otherwise the current
        // week ends at today and forward moves stop.
        if (this.today.compareTo(today) >= 0) {
            endDate = today;
        } else {
            canNavigateForward = false;
            endDate = this.today;
        }
        selectedDate = yestsrday;
        // The label is start, separator, end, and isNotToday searches this text for today's date.
        rangeText = selectedDate + "  -  " + endDate;
        setCurrentTimeText(rangeText);
        showAnalysisData(null);
        requestData();
    }

    @Override
    protected void moveForward() {
        rangeChanged = true;
        if (canNavigateForward) {
            // The helper dates are formatted with the same yyyy-MM-dd pattern as today, so the
            // string comparison below orders them by date.
            String yestsrday   =  DateTime.toDateString(DateTime.getNextWeekStart(), "yyyy-MM-dd");
            String today = DateTime.toDateString(DateTime.getOffsetWeekEnd(), "yyyy-MM-dd");
            // A week ending on or after today is clamped to end at today, and forward moves are
            // disabled.
            if (today.compareTo(this.today) >= 0) {
                selectedDate = yestsrday;
                endDate = this.today;
                canNavigateForward = false;
                // 不显示"下一周"按钮
                setAddButtonVisible(false);
            } else {
                selectedDate = yestsrday;
                endDate = today;
            }
            rangeText = selectedDate + rangeSeparator + endDate;
            setCurrentTimeText(rangeText);
            refreshChart();
            requestData();
        }
    }

    @Override
    protected void moveBackward() {
        // Moving back is always allowed and shows the next button again.
        setAddButtonVisible(true);
        rangeChanged = true;
        canNavigateForward = true;
        selectedDate = DateTime.toDateString(DateTime.getPreviousWeekStart(), "yyyy-MM-dd");
        endDate = DateTime.toDateString(DateTime.getOffsetWeekEnd(), "yyyy-MM-dd");
        rangeText = selectedDate + rangeSeparator + endDate;
        setCurrentTimeText(rangeText);
        refreshChart();
        requestData();
    }

    @Override
    protected boolean isNotToday() {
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
        // The request type argument is "2" here, as on the month page, while the day page sends
        // "1".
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
        // The week chart is given the range start date along with the points.
        chartHelper.drawDateLineChart(chartView,model,selectedDate,chartHelper.buildLinePoints(model));
    }
}
