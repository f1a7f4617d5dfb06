package com.calsalio.cbeauty.fragment.recod;

import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.common.callback.ICallback;

class WaterOilDayFragment$1 implements ICallback {
    final WaterOilDayFragment fragment;

    WaterOilDayFragment$1(WaterOilDayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null result from the server is turned into all "--" rows by showAnalysisData.
     */
    public void handleAnalysis(SkinAnalysisDataListModel skinAnalysisDataList, int code) {
        fragment.emptyView.showContent();
        LogUtils.i("SkinAnalysisDataListModel onSuccess:" + skinAnalysisDataList);
        fragment.showAnalysisData(skinAnalysisDataList);
    }

    @Override
    public void onFailure(int errorCode, String errorMsg, int isShowErrorMagDialog) {
        LogUtils.i("SkinAnalysisDataListModel onFail:" + errorMsg);
        // The list is left as is; only the empty view switches to its error state.
        fragment.emptyView.showError();
    }

    @Override
    public void onSuccess(Object data, int code) {
        handleAnalysis((SkinAnalysisDataListModel) data, code);
    }
}
