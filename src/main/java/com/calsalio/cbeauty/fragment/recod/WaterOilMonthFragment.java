/*
 * Shows water/oil readings over one calendar month, tracked as a monthOffset that the arrows
 * change. refreshData and both arrow handlers rebuild startDate and endDate from that offset, cap
 * the end at today once the range reaches it, update the label and request the range. navigable
 * and the forward arrow's visibility together stop forward moves once a month reaching today is
 * shown.
 */
package com.calsalio.cbeauty.fragment.recod;

import com.calsalio.cbeauty.api.CBeautySkinApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;

import java.util.Date;

/**
 * <p>
 * 按月查询的水油数据Fragment
 */
public class WaterOilMonthFragment extends WaterOilBaseFragment {

    /**
     * Joins start and end in the label; canGoForward relies on the label containing today's date
     * whenever endDate was capped.
     */
    private final String separator = "  -  ";
    /**
     * onBackClick raises this offset and onForwardClick lowers it; refreshData keeps whatever
     * value it has.
     */
    private int monthOffset = 0;

    private boolean navigable;
    private String rangeLabel;
    private String today;

    private boolean needsRefresh = false;

    public WaterOilMonthFragment() {
        navigable = true;
    }

    @Override
    protected void refreshData() {

        today = DateTime.formatDate(new Date(), dateFormat);
        // Unlike the week page, monthOffset is not reset here, so a refresh reloads the month
        // already on screen.
        startDate = DateTime.formatByPattern(dateFormat, DateTime.getMonthStart(new Date(), monthOffset).getTime());
        endDate = DateTime.formatByPattern(dateFormat, DateTime.getMonthEnd(new Date(), -monthOffset).getTime());
        // A past month stays navigable; otherwise navigation stops and the end is capped at today.
        if (today.compareTo(endDate) > 0) {
            navigable = true;
        } else {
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
        this.periodType = periodType;
        needsRefresh = true;
        fetchData();
    }
    @Override
    protected void onForwardClick() {
        needsRefresh = true;
        if (navigable) {
            // Both bounds are recomputed from the lowered offset, not from the previous startDate.
            monthOffset--;
            String s = DateTime.formatByPattern(dateFormat, DateTime.getMonthStart(new Date(), monthOffset).getTime());
            String e = DateTime.formatByPattern(dateFormat, DateTime.getMonthEnd(new Date(), -monthOffset).getTime());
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
            setDateText(rangeLabel);

            resetAnalysis();
            fetchData();
        }
    }

    @Override
    protected void onBackClick() {
        setAddButtonVisible(true);
        needsRefresh = true;
        navigable = true;
        // The offset has no upper limit, so the back arrow can go arbitrarily far into the past.
        monthOffset++;
        startDate = DateTime.formatByPattern(dateFormat, DateTime.getMonthStart(new Date(), monthOffset).getTime());
        endDate = DateTime.formatByPattern(dateFormat, DateTime.getMonthEnd(new Date(), -monthOffset).getTime());
        rangeLabel = startDate + separator + endDate;
        setDateText(rangeLabel);
        resetAnalysis();
        fetchData();
    }

    @Override
    protected void initDefaultRange() {

        resetAnalysis();
    }

    @Override
    protected void fetchData() {
        emptyView.showLoading();
        // Sends the whole range, which may end at today rather than at the month's last day.
        String[] d = DateTime.toRequestRange(startDate, endDate);

        CBeautySkinApi.getPartDetail(new AnalysisCallback(this), d[0], d[1], String.valueOf(DateTime.getTimeZone()), deviceId);
    }


    @Override
    protected boolean canGoForward() {
        // Returns false only when today's date appears in the label, which happens once endDate
        // has been capped to today.
        return !rangeLabel.contains(today);
    }

    private void resetAnalysis() {
        onAnalysisLoaded(null);
    }

    @Override
    protected void onAnalysisLoaded(SkinAnalysisDataListModel skinAnalysisDataList) {

    }
}
