package com.calsalio.cbeauty.fragment.recod;

import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;

class WaterOilMonthFragment$1 implements ICallback {
    final WaterOilMonthFragment fragment;

    WaterOilMonthFragment$1(WaterOilMonthFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Entry point from onSuccess; the empty view is switched back to content before the rows are
     * redrawn.
     */
    public void handleAnalysis(SkinAnalysisDataListModel skinAnalysisDataList, int code) {
        this.fragment.emptyView.showContent();
        LogUtils.i("SkinAnalysisDataListModel onSuccess:" + skinAnalysisDataList);
        fragment.showAnalysisData(skinAnalysisDataList);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, int isShowErrorMagDialog) {
        // The error code and dialog flag are ignored; only the message is logged.
        LogUtils.i("SkinAnalysisDataListModel onFail:" + errorMsg);
        this.fragment.emptyView.showError();
    }

    @Override
    public void onSuccess(Object data, int code) {
        // The cast fails if the API returns any other type; a null result passes through to the
        // all "--" display.
        handleAnalysis((SkinAnalysisDataListModel) data, code);
    }
}
