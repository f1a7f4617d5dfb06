/*
 * Runs a skin test over several face parts and uploads the averaged result. The user picks parts
 * in the part-select view, and startPartTest sends a test command for each pending part. Each
 * reading is written to that part's display model and to a record in waterOilModels. When every
 * part has succeeded, onWaterOilStepJ averages the records into uploadModel and onTestFinished
 * sends it. A failed upload is kept in historyModels and cached as JSON under a fixed key, and
 * initEvents resends that list on the next start. Fields such as partIndex, runData, stateHandler
 * and testStarted are inherited and shared between these callbacks.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.model.dev.SkinConfigDataModel;
import com.calsalio.cbeauty.model.device.PartSelectModel;
import com.calsalio.cbeauty.model.device.PartWaterOilModel;
import com.calsalio.cbeauty.model.device.SkinCheckResultModelForUpload;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.util.ClassPropertyUtil;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.skin.SkinPartSelectView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.ModelUtils;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * @Description:肌肤检测
 */


public class TCLSkinTestActivity extends BaseSkinActivity {
    /**
     * Source of partList: resetParts reads the list from this view, and every change to part state
     * is pushed back with setmPartList so the graph redraws.
     */
    private SkinPartSelectView partSelectView;
    private TextView resultText;
    /**
     * Averaged result of one full round. Besides being uploaded, its toString output is the key
     * used to find it again in historyModels.
     */
    SkinCheckResultModelForUpload uploadModel;
    /**
     * Uploads that failed, persisted as JSON under the cache key "TCLSkinTestDataUpload". It is
     * loaded in initEvents and cleared once the server accepts it.
     */
    List<SkinCheckResultModelForUpload> historyModels = new ArrayList<>();
    /**
     * One record per successful part reading, in the order the parts finished. It is emptied only
     * by onWaterOilStepH.
     */
    private List<PartWaterOilModel> waterOilModels = new ArrayList<>();
    private ArrayList<PartSelectModel> partList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_skin_test_layout;
    }


    @Override
    protected void initView() {
        super.initView();
        getTitleBar().setTitleText(getString(R.string.skin_detection_test));
        scrollView = (ScrollView) findViewById(R.id.skin_test_scroll);
        partSelectView = (SkinPartSelectView) findViewById(R.id.skin_test_part_graph_icon);

        resultText = (TextView) findViewById(R.id.skin_test_result);

        ImageView tv = (ImageView) findViewById(R.id.skin_icon);
        tv.setImageResource(R.mipmap.skin_tcl_icon);
        tv.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // Each time the user changes the selection, the view hands back its whole part list and a
        // test is started for the selected parts still pending.
        partSelectView.setmPartSelectListener(new SkinPartSelectView.OnPartSelectListener() {
            @Override
            public void onPartSelected(ArrayList<PartSelectModel> list) {
                startPartTest(list);
            }
        });

        // Reset restarts the whole round through onWaterOilStepH, not just the view.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWaterOilStepH();
            }
        });
    }

    @Override
    public void onWaterOilStepF() {
        super.onWaterOilStepF();
        resultText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWaterOilStepG() {
        super.onWaterOilStepG();
        // Posts message 2 to stateHandler after 3000 ms. Then every part without a successful
        // reading is deselected, so the user has to pick the remaining parts again.
        stateHandler.sendEmptyMessageDelayed(2, 3 * 1000);
        partList.get(partIndex).setIsTesting(false);

        for (int i = 0; i < partList.size(); i++) {
            partList.get(i).setIsPartSelect(partList.get(i).isTestSuccess());
        }
        partSelectView.setmPartList(partList);
    }


    @Override
    public void onWaterOilStepH() {
        super.onWaterOilStepH();
        // Clearing testStarted lets the all-parts-done block in onWaterOilStepJ run again in the
        // next round.
        testStarted = false;
        selectPartPending = true;

        if (waterOilModels != null) {
            waterOilModels.clear();
        }

        // The order is: part state is cleared, the result text is hidden, then today's analysis is
        // fetched again.
        resetParts();
        onWaterOilStepF();
        onReset();
    }

    @Override
    public void onWaterOilStepI() {
        super.onWaterOilStepI();
        resultText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWaterOilStepJ() {
        super.onWaterOilStepJ();
        offlineText.setText(getString(R.string.water_oil_device_test_success));
        // partIndex is the part chosen in startPartTest. The raw reading strings go through
        // StringUtil.toFloatText before parsing, so the display values are floats.
        partList.get(partIndex).setIsTestSuccess(true);
        partList.get(partIndex).setIsTesting(false);
        partList.get(partIndex).setWaterData(Float.parseFloat(StringUtil.toFloatText(runData.getWater())));
        partList.get(partIndex).setOilData(Float.parseFloat(StringUtil.toFloatText(runData.getOil())));
        partList.get(partIndex).setElasticityData(Float.parseFloat(StringUtil.toFloatText(runData.getElasticity())));

        // True only for status 0; any other status value stores false.
        if (runData.getElasticityStatus() == 0) {//0:正常,1:异常
            partList.get(partIndex).setElastivityStatus(true);
        } else {
            partList.get(partIndex).setElastivityStatus(false);
        }

        partSelectView.setmPartList(partList);

        PartWaterOilModel mPartWaterOilModel = new PartWaterOilModel();
        // The part is stored as its list index in text form, not as the device skin code sent in
        // startPartTest.
        mPartWaterOilModel.setPart(String.valueOf(partIndex));
        mPartWaterOilModel.setSkinMeterId(deviceId);
        mPartWaterOilModel.setWater(runData.getWater());
        mPartWaterOilModel.setOil(runData.getOil());
        mPartWaterOilModel.setElasticity(runData.getElasticity());
        mPartWaterOilModel.setSkinAgeType("");
        mPartWaterOilModel.setSkinSubType("");
        mPartWaterOilModel.setSkinType("");
        String nowTime = DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
        // convertFormat is called with the same pattern on both sides, so the stored time has the
        // form "yyyy-MM-dd HH:mm:ss".
        String measureTime = DateTime.convertFormat(nowTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        mPartWaterOilModel.setMeasureTime(measureTime);
        waterOilModels.add(mPartWaterOilModel);

        int testSuccessCount = 0;
        for (int i = 0; i < partList.size(); i++) {
            if (partList.get(i).isTestSuccess()) {
                testSuccessCount++;
            }
        }

        // The upload starts only when every part in partList has succeeded and testStarted is
        // still false. This means a later reading in the same round does not build a second
        // upload.
        if (testSuccessCount == partList.size() && !testStarted) {
            testStarted = true;
            offlineText.setVisibility(View.INVISIBLE);
            uploadModel = new SkinCheckResultModelForUpload();
            // The list is copied, so clearing waterOilModels on reset leaves the upload's own
            // record list intact.
            uploadModel.setMeasureRec(new ArrayList<>(waterOilModels));
            float water = 0;
            float oil = 0;
            float elasticity = 0;

            // Sums every record and divides by the record count. For example, water values "40",
            // "50" and "60" give 150 / 3, stored as "50.0". The count is at least one here because
            // the current reading was just added.
            for (int i = 0; i < waterOilModels.size(); i++) {
                water = water + Float.parseFloat(StringUtil.formatDecimal(waterOilModels.get(i).getWater()));
                oil = oil + Float.parseFloat(StringUtil.formatDecimal(waterOilModels.get(i).getOil()));
                elasticity = elasticity + Float.parseFloat(StringUtil.formatDecimal(waterOilModels.get(i).getElasticity()));
            }
            uploadModel.setAvgWater(String.valueOf(water / waterOilModels.size()));
            uploadModel.setAvgOil(String.valueOf(oil / waterOilModels.size()));
            uploadModel.setAvgElasticity(String.valueOf(elasticity / waterOilModels.size()));
            String currentTime = DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss");
            String testTime = DateTime.convertFormat(currentTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
            uploadModel.setMeasureTime(testTime);
            LogUtils.i("Upload Data:" + uploadModel.toString());
            onTestFinished();
        }
    }

    @Override
    protected void initDataAndViews() {
        super.initDataAndViews();
        // An empty upload model exists from the start, so showResultView can read getSkinType5
        // before any full round has finished.
        resetParts();
        uploadModel = new SkinCheckResultModelForUpload();
    }

    private void resetParts() {
        // Clears every flag and reading on each part, and keeps the show-data flag on.
        partList = partSelectView.getmPartList();

        for (int i = 0; i < partList.size(); i++) {
            partList.get(i).setIsPartSelect(false);
            partList.get(i).setElastivityStatus(false);
            partList.get(i).setIsTesting(false);
            partList.get(i).setIsShowTestData(true);
            partList.get(i).setIsTestSuccess(false);
            partList.get(i).setWaterData(0);
            partList.get(i).setOilData(0);
            partList.get(i).setElasticityData(0);
        }

        partSelectView.setmPartList(partList);
    }

    private void startPartTest(ArrayList<PartSelectModel> list) {
        // A null list does nothing. Only parts that are selected, not yet successful and not
        // currently testing are handled.
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i).isPartSelect() || list.get(i).isTestSuccess() || list.get(i).isTesting()) {
                continue;
            }


            // Clearing the handler's pending messages first stops a timeout queued for the
            // previous part from acting on the new one.
            statusText = "";
            stateHandler.removeCallbacksAndMessages(null);
            // Exactly one part is marked testing. Because the loop carries on, when several parts
            // are eligible each one in turn is sent a command, and the last one ends up as
            // partIndex and the only part marked testing.
            partIndex = i;
            for (int j = 0; j < list.size(); j++) {
                if (partIndex == j) {
                    list.get(partIndex).setIsTesting(true);
                } else {
                    list.get(j).setIsTesting(false);
                }
            }

            // Poll and state counters start from zero for each part.
            pollCount = 0;
            stateCode = 0;
            startShown = false;
            if (stateHandler != null) {
                stateHandler.removeCallbacksAndMessages(null);
            }
            // The control data carries the part index with update flag 0, and its JSON form is
            // kept in modelCode.
            controlData.setPart(partIndex);
            controlData.setUpdateFlag(0);
            modelCode = ClassPropertyUtil.toJson(controlData);
            onWaterOilStepI();

            Map<String, DeviceModel> onlineDevices = DeviceManager.getInstance().getDeviceMap();
            // The command is sent only when the device map reports online status "0" for deviceId.
            // Otherwise device configuration is requested instead.
            if (onlineDevices != null && "0".equals(onlineDevices.get(deviceId).getOnlineStatus())) {
                waitingForResult = true;
                startPromptShown = false;
                pollStartTime = System.currentTimeMillis();
                //向传感器请求检测信号
                String partCode = String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(partIndex));
                String testType = String.valueOf(DateTime.toTimestamp(DateTime.formatDate(new Date(),
                        "yyyy-MM-dd")));
                testTimestamp = DateTime.formatDate(new Date(),"yyyy-MM-dd HH:mm:ss");
                skinDev.setmConfigData(new SkinConfigDataModel());
                String json = ModelUtils.toJson(skinDev.testSkin(partCode, testTimestamp, testType));
                try {
                    // A submit failure is only printed. The 60000 ms message 4 below is still
                    // scheduled.
                    submitProxy.submit(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                stateHandler.sendEmptyMessageDelayed(4, 60000L);
            } else {
                waitingForResult = false;
                requestDeviceConfig();
            }
        }
    }

    @Override
    protected void initEvents() {
        // The TypeToken keeps the generic element type, so Gson builds
        // SkinCheckResultModelForUpload objects and not plain maps.
        Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
        }.getType();
        String tempData = (String) MyApplication.getCache("TCLSkinTestDataUpload");
        LogUtils.i("cache history data:" + tempData);
        // onTestStarted runs only when the cache holds a non-empty string.
        if (!StringUtil.isEmpty(tempData)) {
            historyModels = GsonUtil.getGson().fromJson(tempData, type);
            LogUtils.i("mSkinCheckResultModelForUpload:" + historyModels.toString());
            onTestStarted();
        }
    }

    //上传缓存的检测数据
    @Override
    protected void onTestStarted() {
        // Sends the whole cached history in one call. On success both the list and the cache entry
        // are cleared; on failure both are kept for the next start.
        if (historyModels == null || historyModels.isEmpty()) {
            return;
        }
        CBeautyDeviceApi.addSkinHistoryData(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int id) {
                onHistoryUploadSuccess(data,id);
            }

            public void onHistoryUploadSuccess(String data, int id) {
                if (historyModels != null) {
                    historyModels.clear();
                }
                MyApplication.removeCache("TCLSkinTestDataUpload");
                LogUtils.i("uploadHistoryData Success:" + data);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                LogUtils.i("uploadHistoryData Fail:" + msg);
            }
        }, historyModels);
    }

    @Override
    protected void onTestFinished() {
        // Without a model nothing is sent and no loading indicator appears.
        if (uploadModel == null) {
            return;
        }

        showLoading();
        CBeautyDeviceApi.addSkinMeasure(new ICallback<SkinAnalysisDataListModel>() {
            @Override
            public void onSuccess(SkinAnalysisDataListModel data, int id) {
                onResultUploadSuccess(data,id);
            }

            public void onResultUploadSuccess(SkinAnalysisDataListModel model, int id) {
                // Cached entries whose toString matches the uploaded model are dropped, and the
                // rest is written back to the cache. This way a result that first failed and was
                // then retried is not uploaded again from history.
                if (historyModels != null) {
                    for (int i = 0; i < historyModels.size(); i++) {
                        if (historyModels.get(i) != null && historyModels.get(i).toString().equals(uploadModel.toString())) {
                            historyModels.remove(i);
                        }
                    }
                }
                MyApplication.removeCache("TCLSkinTestDataUpload");
                Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
                }.getType();
                MyApplication.putCache("TCLSkinTestDataUpload", GsonUtil.getGson().toJson(historyModels, type), -1);
                showResultView(model);
                hideLoading();
                // After the result is shown, today's analysis is fetched again and a
                // SkinTestSuccessEvent is posted to EventBus subscribers.
                onReset();
                EventBus.getDefault().post(new SkinTestSuccessEvent());
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                hideLoading();
                // Any failure goes to onDeviceOffline, which caches the model and shows a retry
                // link.
                onDeviceOffline();
            }
        }, uploadModel);
    }

    @Override
    protected void onDeviceOffline() {
        resultText.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        upArrow.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.VISIBLE);

        // The model is added only if no cached entry has the same toString output. The list is
        // then saved, so repeated failures of the same result keep a single copy.
        if (uploadModel != null && historyModels != null) {
            if (historyModels.isEmpty()) {
                historyModels.add(uploadModel);
            } else {
                int count = 0;
                for (int i = 0; i < historyModels.size(); i++) {
                    if (historyModels.get(i) != null && historyModels.get(i).toString().equals(uploadModel.toString())) {
                        count++;
                    }
                }
                if (count == 0) {
                    historyModels.add(uploadModel);
                }
            }
            Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
            }.getType();
            MyApplication.putCache("TCLSkinTestDataUpload", GsonUtil.getGson().toJson(historyModels, type), -1);
        }

        String text = getString(R.string.skin_analyze_result_fail);
        resultText.setText(text);
        SpannableString ss = new SpannableString(resultText.getText());
        // The clickable span covers the last four characters of the failure text; with a
        // 20-character string that is characters 16 to 20. Tapping it calls onTestFinished again
        // with the same uploadModel. The span is drawn underlined in the opaque grey 0xFF707070.
        ViewUtil.applySpan(resultText, ss, text.length() - 4, text.length(), new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                onTestFinished();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                super.updateDrawState(ds);
            }
        }, 0xFF707070);
    }

    @Override
    protected void onRequestFailed() {
        // Only parts with a successful reading stay selected, and the current part stops showing
        // as testing, before the online state is refreshed.
        for (int i = 0; i < partList.size(); i++) {
            partList.get(i).setIsPartSelect(partList.get(i).isTestSuccess());
        }
        partList.get(partIndex).setIsTesting(false);
        partSelectView.setmPartList(partList);
        refreshOnlineState();
    }

    @Override
    protected void onReset() {
        // Today's local date is given as both start and end to localToUtcRange, and its two
        // results form the query range. "1" is passed as a fixed argument together with the app's
        // city code.
        String date = DateTime.formatDate(new Date(), "yyyy-MM-dd");
        String[] localTime = DateTime.localToUtcRange(date, date);
        LogUtils.e(localTime[0] + "====local2utc=======" + localTime[1]);
        CBeautyDeviceApi.getSkinDetailNew(new ICallback<SkinAnalysisDataListModel>() {
            @Override
            public void onSuccess(SkinAnalysisDataListModel data, int id) {
                onAnalysisSuccess(data,id);
            }

            public void onAnalysisSuccess(SkinAnalysisDataListModel data, int id) {
                showAnalysisResult(data);
            }

            @Override
            public void onFailure(int code, String msg, int id) {
                // On failure showAnalysisResult still runs, with null.
                showAnalysisResult(null);
            }
        }, MyApplication.getInstance().getCityCode(), String.valueOf(1), localTime[0], localTime[1]);

    }

    @Override
    protected void showResultView(SkinAnalysisDataListModel analysisModel) {

        super.showResultView(analysisModel);
        resultText.setVisibility(View.VISIBLE);
        String result = getString(R.string.skin_analyze_result);


        // With no server model the percent stays "0.0%". The skin type falls back to the name
        // derived from uploadModel.getSkinType5 whenever the server gives none. The format string
        // receives the skin type first, then the percent.
        String percent = "0.0%";
        if (analysisModel != null) {
            String skinType = analysisModel.getSkinType5() == null ? SkinCalculateUtils.getAnalysisNatureName(context, uploadModel.getSkinType5()) : analysisModel.getSkinType5();
            // The rank goes through StringUtil.formatDecimal and then has "%" appended.
            percent = StringUtil.formatDecimal(analysisModel.getSkinAreaRank()) + "%";
            resultText.setText(String.format(result, skinType, percent));
        } else {
            resultText.setText(String.format(result, SkinCalculateUtils.getAnalysisNatureName(context, uploadModel.getSkinType5()), percent));
        }
    }
}
