/*
 * Shows one day's water/oil readings at a time, starting from today. The back arrow moves one day
 * earlier and shows the forward arrow again; the forward arrow moves one day later until it
 * reaches today, where the date is clamped and the arrow is hidden. Each move blanks the table and
 * requests data for startDate alone.
 */
package com.calsalio.cbeauty.fragment.recod;

import com.calsalio.cbeauty.api.CBeautySkinApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;

import java.util.Date;

/**
 * <p>
 * 按日期查询的水油数据Fragment
 */
public class WaterOilDayFragment extends WaterOilBaseFragment {

    /**
     * Decides whether the forward arrow may advance; refreshData sets it false because the page is
     * then at today.
     */
    private boolean navigable = true;

    /**
     * Set only in refreshData, and onForwardClick compares against it.
     */
    private String today;


    @Override
    protected void refreshData() {
        today = DateTime.formatDate(new Date(), dateFormat);
        startDate = today;
        setDateText(startDate);
        navigable = false;

        //数据展示重置
        resetAnalysis();
        fetchData();
    }

    @Override
    protected void onPeriodChanged(String periodType) {
        fetchData();
    }


    @Override
    protected void onForwardClick() {
        if (navigable) {
            startDate = DateTime.nextDay(startDate);
            // With today as D, a forward click from D-2 gives D-1 and keeps the arrow; another
            // click gives D, which is clamped and hides the arrow.
            if (startDate.compareTo(today) >= 0) {
                startDate = today;
                setAddButtonVisible(false);
                navigable = false;
            }
            setDateText(startDate);
            resetAnalysis();
            fetchData();
        }

    }

    @Override
    protected void onBackClick() {
        setAddButtonVisible(true);
        navigable = true;
        // There is no lower bound, so the back arrow can keep moving to earlier days.
        startDate = DateTime.minusDays(startDate, 1);
        setDateText(startDate);
        //数据展示重置
        resetAnalysis();
        fetchData();
    }

    @Override
    protected void initDefaultRange() {

        resetAnalysis();
    }

    /**
     * 详细数据展示重置
     */
    private void resetAnalysis() {
        // Unlike the week and month pages, the day page blanks its table directly through
        // showAnalysisData.
        showAnalysisData((SkinAnalysisDataListModel) null);
    }

    @Override
    protected void fetchData() {
        emptyView.showLoading();
        // The same date is passed as both ends, so the request covers a single day.
        String[] d = DateTime.toRequestRange(startDate, startDate);
        CBeautySkinApi.getPartDetail(new AnalysisCallback(this), d[0], d[1], String.valueOf(DateTime.getTimeZone()), deviceId);
    }




    @Override
    protected boolean canGoForward() {
        return !startDate.equals(today);
    }

    @Override
    protected void onAnalysisLoaded(SkinAnalysisDataListModel skinAnalysisDataList) {

    }
}
