package com.calsalio.cbeauty.fragment.recod;

import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;

class WaterOilWeekFragment$1 implements ICallback {
    final WaterOilWeekFragment fragment;

    WaterOilWeekFragment$1(WaterOilWeekFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(Object data, int code) {
        // The cast fails on any other type; a null result shows every part as "--".
        handleAnalysis((SkinAnalysisDataListModel) data, code);
    }

    /**
     * The loading state ends before the rows are rebuilt.
     */
    public void handleAnalysis(SkinAnalysisDataListModel skinAnalysisDataList, int code) {

        fragment.emptyView.showContent();
        // UI处理
        LogUtils.i("SkinAnalysisDataListModel onSuccess:" + skinAnalysisDataList);
        fragment.showAnalysisData(skinAnalysisDataList);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, int isShowErrorMagDialog) {
        LogUtils.i("SkinAnalysisDataListModel onFail:" + errorMsg);
        // Switches only the empty view to its error state; the last rows drawn stay underneath.
        fragment.emptyView.showError();
    }
}
