/*
 * Shows water/oil readings one week at a time. The navigation helpers in DateTime take no
 * arguments, so the week they return depends on DateTime itself, and refreshData first resets
 * DateTime's static weekOffset to 0. The current week's end is capped at today, forward moves stop
 * once a week reaches today, and every move updates the label and requests the startDate to
 * endDate range.
 */
package com.calsalio.cbeauty.fragment.recod;

import com.calsalio.cbeauty.api.CBeautySkinApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;

import java.util.Date;

/**
 * <p>
 * 按周查询的水油数据Fragment
 */
public class WaterOilWeekFragment extends WaterOilBaseFragment {

    /**
     * Joins start and end in the label; canGoForward looks for today's date inside the resulting
     * string.
     */
    private final String separator = "  -  ";

    private boolean navigable;
    private String rangeLabel;
    private String today;

    private boolean userNavigated = false;
    public WaterOilWeekFragment() {
        navigable = true;
    }

    @Override
    protected void refreshData() {
        // weekOffset is static on DateTime, so this reset also affects any other code that reads
        // it.
        DateTime.weekOffset = 0;
        today = DateTime.formatDate(new Date(), dateFormat);

        startDate = DateTime.getCurrentWeekStart();
        endDate = DateTime.getCurrentWeekEnd();
        LogUtils.e(startDate + "=======week========" + endDate);
        // When today is the week's last day this test is false, so endDate stays the week's end
        // and navigable keeps its earlier value.
        if (today.compareTo(endDate) < 0) {
            navigable = false;
            endDate = today;
        }

        rangeLabel = startDate + separator + endDate;
        setDateText(rangeLabel);

        showAnalysisData((SkinAnalysisDataListModel) null);
        fetchData();
    }

    @Override
    protected void onPeriodChanged(String periodType) {
        userNavigated = true;
        this.periodType = periodType;
        fetchData();
    }

    @Override
    protected void onForwardClick() {
        userNavigated = true;
        if (navigable) {
            // getNextWeekStart and getWeekEnd take no arguments, so the next range comes from
            // DateTime rather than from the current startDate.
            String s = DateTime.toDateString(DateTime.getNextWeekStart(), dateFormat);
            String e = DateTime.toDateString(DateTime.getWeekEnd(), dateFormat);
            //就算 e>=today 后也应该将两个值都显示出来
            if (e.compareTo(today) >= 0) {
                startDate = s;
                endDate = today;
                navigable = false;
                setAddButtonVisible(false);
            } else {
                startDate = s;
                endDate = e;
            }

            rangeLabel = startDate + separator + endDate;
            super.setDateText(rangeLabel);
            resetAnalysis();
            fetchData();
        }

    }

    @Override
    protected void onBackClick() {
        setAddButtonVisible(true);
        userNavigated = true;
        navigable = true;
        // There is no lower bound, so the back arrow can keep moving to earlier weeks.
        startDate = DateTime.toDateString(DateTime.getPreviousWeekStart(), dateFormat);
        endDate = DateTime.toDateString(DateTime.getWeekEnd(), dateFormat);
        rangeLabel = startDate + separator + endDate;
        super.setDateText(rangeLabel);

        resetAnalysis();
        fetchData();
    }

    @Override
    protected void initDefaultRange() {
        resetAnalysis();
    }

    private void resetAnalysis() {
        onAnalysisLoaded((SkinAnalysisDataListModel) null);
    }

    @Override
    protected void fetchData() {
        emptyView.showLoading();
        String[] d = DateTime.toRequestRange(startDate, endDate);

        CBeautySkinApi.getPartDetail(new AnalysisCallback(this), d[0], d[1], String.valueOf(DateTime.getTimeZone()), deviceId);
    }

    @Override
    protected boolean canGoForward() {
        // Returns false only when the label contains today, which happens when endDate was capped
        // to today.
        return !rangeLabel.contains(today);
    }

    @Override
    protected void onAnalysisLoaded(SkinAnalysisDataListModel skinAnalysisDataList) {

    }
}
