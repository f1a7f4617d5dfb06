/*
 * Runs a Bluetooth skin test over the face parts picked on a part-selection view, then uploads the
 * combined result. Picking parts calls startPartTest, which marks one part as testing, arms a
 * 60-second delayed message and writes a reset command to the device. The base class's step
 * callbacks then report progress, and step J stores each reading on the part and in a reading
 * list. Once every part has a reading, the readings are averaged into currentResult and sent by
 * onTestFinished. Results that fail to upload go into historyResults, mirrored as JSON in an app
 * cache entry that initEvents reloads and re-sends.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.ble2.ble.util.BleUtil;
import com.calsalio.cbeauty.MyApplication;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.api.CBeautyDeviceApi;
import com.calsalio.cbeauty.common.util.DateTime;
import com.calsalio.cbeauty.common.util.LogUtils;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.model.dev.BleSkinParse;
import com.calsalio.cbeauty.model.device.PartSelectModel;
import com.calsalio.cbeauty.model.device.PartWaterOilModel;
import com.calsalio.cbeauty.model.device.SkinCheckResultModelForUpload;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.skin.SkinPartSelectView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BTSkinTestActivity extends BaseSkinActivity {
    private SkinPartSelectView partSelectView;
    private TextView resultView;
    /**
     * Result of the latest completed run, built in onWaterOilStepJ; it stays null until every part
     * has a successful reading.
     */
    SkinCheckResultModelForUpload currentResult;
    /**
     * Results waiting to be uploaded, replaced by the parsed cache contents in initEvents and
     * written back to the "BTSkinTestDataUpload" cache entry whenever it changes.
     */
    List<SkinCheckResultModelForUpload> historyResults = new ArrayList<>();
    /**
     * Readings of the current run in the order they arrived; onWaterOilStepH clears them and they
     * feed both the upload record and the averages.
     */
    private List<PartWaterOilModel> waterOilModels = new ArrayList<>();
    /**
     * Per-part state shown by partSelectView, reloaded from the view in resetPartStates and
     * indexed by partIndex.
     */
    private ArrayList<PartSelectModel> partModels = new ArrayList<>();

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
        resultView = (TextView) findViewById(R.id.skin_test_result);
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // Selecting parts on the view starts measuring straight away; there is no separate start
        // button.
        partSelectView.setmPartSelectListener(new SkinPartSelectView.OnPartSelectListener() {
            @Override
            public void onPartSelected(final ArrayList<PartSelectModel> partModels) {
                startPartTest(partModels);
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reset button reuses the full reset step, so it clears readings and part
                // states as well as the result text.
                onWaterOilStepH();
            }
        });
    }

    @Override
    public void onWaterOilStepF() {
        super.onWaterOilStepF();
        resultView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWaterOilStepG() {
        super.onWaterOilStepG();
        // Ends the testing mark on the current part, then leaves only parts with a successful
        // reading selected, so a part whose test did not run drops out of the selection.
        partModels.get(partIndex).setIsTesting(false);
        for (int i = 0; i < partModels.size(); i++) {
            partModels.get(i).setIsPartSelect(partModels.get(i).isTestSuccess());
        }
        partSelectView.setmPartList(partModels);
    }

    @Override
    public void onWaterOilStepH() {
        super.onWaterOilStepH();

        // Clearing testStarted lets the next complete run build and upload a new result;
        // onWaterOilStepJ sets it to stop a second upload of the same run.
        testStarted = false;
        selectPartPending = true;

        if (waterOilModels != null) {
            waterOilModels.clear();
        }

        //重置部位测试状态
        resetPartStates();
        // Resets must run in this order: part states first, then hide the result, then reload
        // today's analysis from the server.
        onWaterOilStepF();//结果界面消失
        onReset();
    }

    @Override
    public void onWaterOilStepI() {
        super.onWaterOilStepI();
        resultView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWaterOilStepJ() {
        super.onWaterOilStepJ();

        offlineText.setText(getString(R.string.water_oil_device_test_success));
        // Step J runs when a reading for partIndex has arrived in runData; the part is marked done
        // before the completion count below.
        partModels.get(partIndex).setIsTestSuccess(true);//测试成功
        partModels.get(partIndex).setIsTesting(false);//正在测试中

        //水油弹性值
        partModels.get(partIndex).setWaterData(Float.parseFloat(StringUtil.toNumberString(runData.getWater())));//水分
        partModels.get(partIndex).setOilData(Float.parseFloat(StringUtil.toNumberString(runData.getOil())));//油分
        partModels.get(partIndex).setElasticityData(Float.parseFloat(StringUtil.toNumberString(runData.getElasticity())));//弹性
        // An elasticity status of 0 maps to true, any other value to false.
        if (runData.getElasticityStatus() == 0) {
            partModels.get(partIndex).setElastivityStatus(true);
        } else {
            partModels.get(partIndex).setElastivityStatus(false);
        }

        partSelectView.setmPartList(partModels);

        PartWaterOilModel waterOilModel = new PartWaterOilModel();
        // The part is stored as its list index, so the third part is sent as "2".
        waterOilModel.setPart(String.valueOf(partIndex));//部位
        waterOilModel.setSkinMeterId(deviceId);
        waterOilModel.setWater(runData.getWater());//水分
        waterOilModel.setOil(runData.getOil());//油分
        waterOilModel.setElasticity(runData.getElasticity());//弹性
        waterOilModel.setSkinAgeType("");//肤质类型
        waterOilModel.setSkinSubType("");
        waterOilModel.setSkinType("");
        // The source and target patterns passed to convertFormat are identical, so the stored time
        // uses the "yyyy-MM-dd HH:mm:ss" form of the current moment.
        waterOilModel.setMeasureTime(DateTime.convertFormat(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss"));
        waterOilModels.add(waterOilModel);

        int successCount = 0;
        for (int i = 0; i < partModels.size(); i++) {
            if (partModels.get(i).isTestSuccess()) {
                successCount++;
            }
        }
        // Upload happens only when every part in the list has a reading and this run has not
        // already been uploaded; the list cannot be empty here because partModels.get(partIndex)
        // succeeded above.
        if (successCount == partModels.size() && !testStarted) {
            testStarted = true;

            offlineText.setVisibility(View.INVISIBLE);

            currentResult = new SkinCheckResultModelForUpload();
            // The readings are copied into a new list so clearing waterOilModels on reset leaves
            // the result untouched.
            currentResult.setMeasureRec(new ArrayList<>(waterOilModels));

            float avgWater = 0;
            float avgOil = 0;
            float avgElasticity = 0;
            // Each stored reading is cleaned to a number string and parsed again as a float.
            for (int i = 0; i < waterOilModels.size(); i++) {
                avgWater += Float.parseFloat(StringUtil.formatDecimal(waterOilModels.get(i).getWater()));
                avgOil += Float.parseFloat(StringUtil.formatDecimal(waterOilModels.get(i).getOil()));
                avgElasticity += Float.parseFloat(StringUtil.formatDecimal(waterOilModels.get(i).getElasticity()));
            }
            // Plain arithmetic means over all readings of this run, e.g. water readings 40 and 50
            // give a sum of 90.0 and an average of 45.0, stored as "45.0".
            avgWater = avgWater / waterOilModels.size();
            avgOil = avgOil / waterOilModels.size();
            avgElasticity = avgElasticity / waterOilModels.size();
            currentResult.setAvgWater(String.valueOf(avgWater));
            currentResult.setAvgOil(String.valueOf(avgOil));
            currentResult.setAvgElasticity(String.valueOf(avgElasticity));
            String currentDateStr = DateTime.convertFormat(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
            currentResult.setMeasureTime(currentDateStr);

            LogUtils.i("Upload Data:" + currentResult.toString());
            onTestFinished();
        }
    }

    @Override
    protected void initDataAndViews() {
        super.initDataAndViews();
        //重置测试状态Model
        resetPartStates();
    }

    private void resetPartStates() {
        // Takes the view's own list so part flags set here are what the view draws after
        // setmPartList.
        partModels = partSelectView.getmPartList();
        for (int i = 0; i < partModels.size(); i++) {
            partModels.get(i).setIsPartSelect(false);
            partModels.get(i).setElastivityStatus(false);
            partModels.get(i).setIsTesting(false);//正在测试中
            // Data display stays on while the values are zeroed, so parts show 0 readings rather
            // than hiding the field.
            partModels.get(i).setIsShowTestData(true);
            partModels.get(i).setIsTestSuccess(false);//测试成功
            partModels.get(i).setWaterData(0f);//水分
            partModels.get(i).setOilData(0f);//油分
            partModels.get(i).setElasticityData(0f);//弹性
        }
        partSelectView.setmPartList(partModels);
    }

    /**
     * The parameter comes from the view's listener and hides the field of the same name; only this
     * list's flags are changed here.
     */
    private void startPartTest(final ArrayList<PartSelectModel> partModels) {
        if (partModels != null) {
            for (int i = 0; i < partModels.size(); i++) {
                // A part qualifies when it is selected, has no successful reading and is not
                // already being measured.
                if (partModels.get(i).isPartSelect() && !partModels.get(i).isTestSuccess() && !partModels.get(i).isTesting()) {
                    partIndex = i;
                    statusText = "";
                    for (int j = 0; j < partModels.size(); j++) {
                        // Exactly one part, partIndex, is flagged as testing; every other part is
                        // set to waiting.
                        if (partIndex == j) {//选中部位测试中...
                            partModels.get(partIndex).setIsTesting(true);
                        } else {//其他部位等待测试
                            partModels.get(j).setIsTesting(false);
                        }
                    }

                    onWaterOilStepI();
                    //60秒后发送超时消息
                    stateHandler.removeCallbacksAndMessages(null);
                    stateHandler.sendEmptyMessageDelayed(4, 60000L);

                    if (bleConnected && bleDevice != null) {
                        // With a live connection, the reset command is written to the device's
                        // service and characteristic UUIDs; otherwise the part is rolled back via
                        // step G and Bluetooth is requested or reported as unsupported.
                        bleDevice.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff6-0000-1000-8000-00805f9b34fb",
                                BleSkinParse.sendResetCmdBytes());
                    } else {
                        onWaterOilStepG();

                        if (BleUtil.isBluetoothLeSupported(context)) {
                            BleUtil.requestEnable(activity);
                        } else {//手机不支持蓝牙
                            ToastUtil.showToast(context, getString(R.string.device_is_not_support_prompt));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initEvents() {
        Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
        }.getType();
        // A non-empty cached string means results from earlier sessions were never uploaded; they
        // are parsed and sent again at startup.
        String CacheData = (String) MyApplication.getCache("BTSkinTestDataUpload");
        LogUtils.i("cache history data:" + CacheData);
        if (!StringUtil.isEmpty(CacheData)) {
            historyResults = GsonUtil.getGson().fromJson(CacheData, type);
            LogUtils.i("mSkinCheckResultModelForUpload:" + historyResults.toString());
            onTestStarted();
        }
    }

    @Override
    protected void onTestStarted() {
        // Sends all pending results in one call; on success the in-memory list and the cache entry
        // are both cleared, on failure both are left as they were for a later attempt.
        if (historyResults != null && !historyResults.isEmpty()) {
            CBeautyDeviceApi.addSkinHistoryData(new ICallback() {
                @Override
                public void onSuccess(Object data, int code) {
                    onUploadHistorySuccess((String) data, code);
                }

                void onUploadHistorySuccess(String result, int code) {
                    if (historyResults != null) {
                        historyResults.clear();
                    }
                    MyApplication.removeCache("BTSkinTestDataUpload");
                    LogUtils.i("uploadHistoryData Success:" + result);
                }

                @Override
                public void onFailure(int code, String msg, int resultCode) {
                    LogUtils.i("uploadHistoryData Fail:" + msg);
                }
            }, historyResults);
        }
    }

    @Override
    protected void onTestFinished() {
        // The loading indicator stays up until the callback answers; on failure the result is kept
        // for retry through onDeviceOffline.
        if (currentResult != null) {
            showLoading();
            CBeautyDeviceApi.addSkinMeasure(new ICallback() {
                @Override
                public void onSuccess(Object data, int code) {
                    onUploadResultSuccess((SkinAnalysisDataListModel) data, code);
                }

                void onUploadResultSuccess(SkinAnalysisDataListModel model, int code) {
                    if (historyResults != null) {
                        for (int i = 0; i < historyResults.size(); i++) {
                            // Pending entries count as the same result when their toString text
                            // matches, so a retried upload also clears its stored copy.
                            if (historyResults.get(i) != null && historyResults.get(i).toString().equals(currentResult.toString())) {
                                historyResults.remove(i);
                            }
                        }
                    }
                    MyApplication.removeCache("BTSkinTestDataUpload");
                    Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
                    }.getType();
                    // The cache is rewritten from whatever remains pending, so older failed
                    // results are not lost when this upload succeeds.
                    MyApplication.putCache("BTSkinTestDataUpload", GsonUtil.getGson().toJson(historyResults, type), -1);

                    showResultView(model);
                    hideLoading();
                    // After a good upload, today's analysis is fetched again to refresh the shown
                    // data.
                    onReset();

                    EventBus.getDefault().post(new SkinTestSuccessEvent());
                }

                @Override
                public void onFailure(int code, String msg, int resultCode) {
                    hideLoading();
                    onDeviceOffline();
                }
            }, currentResult);
        }
    }

    @Override
    protected void onDeviceOffline() {
        resultView.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        upArrow.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.VISIBLE);

        // Stores the failed result for later upload, adding it only when no pending entry has the
        // same toString text, so pressing retry several times does not duplicate it.
        if (currentResult != null && historyResults != null) {
            if (historyResults.isEmpty()) {
                historyResults.add(currentResult);
            } else {
                int index = 0;
                for (int i = 0; i < historyResults.size(); i++) {
                    if (historyResults.get(i) != null && historyResults.get(i).toString().equals(currentResult.toString())) {
                        index++;
                    }
                }
                if (index == 0) {
                    historyResults.add(currentResult);
                }
            }

            Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
            }.getType();
            MyApplication.putCache("BTSkinTestDataUpload", GsonUtil.getGson().toJson(historyResults, type), -1);
        }

        String content = getString(R.string.skin_analyze_result_fail);
        resultView.setText(content);

        SpannableString errorString = new SpannableString(resultView.getText());
        // The last four characters of the failure text are made clickable and underlined; tapping
        // them calls onTestFinished to retry the upload of currentResult.
        ViewUtil.applySpan(resultView, errorString, content.length() - 4, content.length(), new ClickableSpan() {
            @Override
            public void onClick(View v) {
                onTestFinished();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(true);
                super.updateDrawState(ds);
            }
        }, 0xff707070);
    }

    @Override
    protected void onRequestFailed() {
    }

    @Override
    protected void onReset() {
        //获取肤质数据
        String todayStr = DateTime.formatDate(new Date(), "yyyy-MM-dd");
        // Today's local date is turned into a begin and end pair that the detail request takes as
        // its range.
        String[] dayBeginEndDate = DateTime.getUtcDayRange(todayStr, todayStr);
        LogUtils.e(dayBeginEndDate[0] + "====local2utc=======" + dayBeginEndDate[1]);
        CBeautyDeviceApi.getSkinDetailNew(new ICallback() {
            @Override
            public void onSuccess(Object data, int code) {
                onAnalysisSuccess((SkinAnalysisDataListModel) data, code);
            }

            void onAnalysisSuccess(SkinAnalysisDataListModel listModel, int code) {
                showAnalysisResult(listModel);
            }

            @Override
            public void onFailure(int code, String msg, int resultCode) {
                //数据异常，无数据
                showAnalysisResult((SkinAnalysisDataListModel) null);
            }
        }, MyApplication.getInstance().getCityCode(), String.valueOf(1), dayBeginEndDate[0], dayBeginEndDate[1]);
    }

    @Override
    protected void showResultView(SkinAnalysisDataListModel listModel) {
        super.showResultView(listModel);

        resultView.setVisibility(View.VISIBLE);
        if (listModel != null) {
            // The skin type name comes from the server model when it has one, else it is derived
            // from currentResult, which must then be non-null; the rank is formatted and given a
            // percent sign.
            resultView.setText(String.format(getString(R.string.skin_analyze_result), listModel.getSkinType5() == null ? SkinCalculateUtils.getAnalysisNatureName(context, currentResult.getSkinType5()) : listModel.getSkinType5(), StringUtil.formatDecimal(listModel.getSkinAreaRank()) + "%"));
        } else {
            // With no model, the name comes from currentResult and the rank is shown as "0.0%", so
            // this branch also needs currentResult set.
            resultView.setText(String.format(getString(R.string.skin_analyze_result), SkinCalculateUtils.getAnalysisNatureName(context, currentResult.getSkinType5()), "0.0%"));
        }
    }
}
