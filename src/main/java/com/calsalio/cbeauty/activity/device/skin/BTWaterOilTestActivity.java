/*
 * Runs a Bluetooth water/oil skin measurement for a chosen body part, shows the result and uploads
 * it, with an offline fallback. Picking a part resets the UI, starts the wave animation, schedules
 * a timeout message and sends a reset command to the device, or asks for Bluetooth when no device
 * is connected. onWaterOilStepJ turns runData into currentResult and uploads it through
 * onTestFinished. On success the server ranking is shown and today's analysis is refetched. On
 * failure the local values are shown and the reading joins historyResults, which is kept as JSON
 * under one cache key; initEvents reloads that cache and onTestStarted uploads it as a batch.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.calsalio.cbeauty.model.device.WaterOilCheckResultForUpload;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.waveview.WaveView;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BTWaterOilTestActivity extends BaseSkinActivity {
    private RadioGroup waterOilRadioGroup;
    private LinearLayout resultLayout;
    private TextView waterValueText;
    private ProgressBar waterValueProgress;
    private TextView oilValueText;
    private ProgressBar oilValueProgress;
    private TextView elasticityValueText;
    private ProgressBar elasticityValueProgress;
    private TextView resultText;
    private WaveView waveView;
    RadioButton eyeRadioButton;
    RadioButton faceRadioButton;
    RadioButton handsRadioButton;

    /**
     * Reading built in onWaterOilStepJ; onTestFinished uploads nothing while it is still null, and
     * later history entries are matched against it by toString() text.
     */
    WaterOilCheckResultForUpload currentResult;
    /**
     * Readings waiting for upload, mirrored as JSON in the "BTWaterOilTestDataUpload" cache; the
     * cache is rewritten each time this list changes here.
     */
    List<WaterOilCheckResultForUpload> historyResults = new ArrayList<>();

    /**
     * Localized part label put into the result sentence by showResultView; it stays null until a
     * part is chosen.
     */
    String partName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_water_oil_test_layout;
    }

    @Override
    protected void initView() {
        super.initView();

        getTitleBar().setTitleText(getString(R.string.skin_detection_water_oil_test));
        getTitleBar().setTitleGravity(Gravity.CENTER, Gravity.CENTER);

        scrollView = (ScrollView) findViewById(R.id.water_oil_test_scroll);

        waterOilRadioGroup = (RadioGroup) findViewById(R.id.wateroil_radiogroup);
        eyeRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_eye);
        faceRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_face);
        handsRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_hands);

        resultLayout = (LinearLayout) findViewById(R.id.water_oil_result_linear);
        waterValueText = (TextView) findViewById(R.id.water_value);
        waterValueProgress = (ProgressBar) findViewById(R.id.water_value_progress);
        oilValueText = (TextView) findViewById(R.id.oil_value);
        oilValueProgress = (ProgressBar) findViewById(R.id.oil_value_progress);
        elasticityValueText = (TextView) findViewById(R.id.elasticity_value);
        elasticityValueProgress = (ProgressBar) findViewById(R.id.elasticity_value_progress);
        resultText = (TextView) findViewById(R.id.water_oil_test_result);

        waveView = (WaveView) findViewById(R.id.water_oil_dynamicWave);
        // Lets the wave view move the duck image view.
        waveView.setDragView(findViewById(R.id.duck_img));
    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();

        waterOilRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Runs on every check change, including the -1 id that clearCheck() sends, so
                // every branch below must tolerate having no part selected.
                statusText = "";
                // partIndex gets the code for the chosen part; it is stored on the uploaded
                // reading and turned into a skin code in onReset.
                if (checkedId == R.id.wateroil_radiobutton_eye) {
                    partIndex = 11;
                    partName = getString(R.string.home_skin_data_part_eye);
                } else if (checkedId == R.id.wateroil_radiobutton_face) {
                    partIndex = 12;
                    partName = getString(R.string.home_skin_data_part_face);
                } else if (checkedId == R.id.wateroil_radiobutton_hands) {
                    partIndex = 13;
                    partName = getString(R.string.home_skin_data_part_hand);
                }

                // Guards against the clearCheck() calls in steps G and H: those re-enter this
                // listener with nothing checked, and without this test onWaterOilStepG would call
                // clearCheck again from inside the listener.
                if (eyeRadioButton.isChecked()
                        || faceRadioButton.isChecked()
                        || handsRadioButton.isChecked()) {
                    onWaterOilStepF();
                    onWaterOilStepI();

                    // Drops any pending handler messages first, so picking a part again leaves
                    // only one 60-second timer (60000 ms) instead of stacking several.
                    stateHandler.removeCallbacksAndMessages(null);
                    stateHandler.sendEmptyMessageDelayed(4, 60000);

                    // With a live device, a reset command goes to the fixed service and
                    // characteristic UUIDs; otherwise the UI is reset and Bluetooth is requested,
                    // or a toast says the phone has no BLE support.
                    if (bleConnected && bleDevice != null) {
                        bleDevice.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb",
                                "0000fff6-0000-1000-8000-00805f9b34fb",
                                BleSkinParse.sendResetCmdBytes());
                    } else {
                        onWaterOilStepG();
                        if (BleUtil.isBluetoothLeSupported(context)) {
                            BleUtil.requestEnable(activity);
                        } else {
                            ToastUtil.showToast(context, getString(R.string.device_is_not_support_prompt));
                        }
                    }
                }
            }
        });
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset button goes back to the state where a part must be picked.
                onWaterOilStepH();
            }
        });
    }

    /**
     * 修改ui（离线）步骤F:刚开始打开测试皮肤界面修改ui
     */
    @Override
    public void onWaterOilStepF() {
        super.onWaterOilStepF();
        resultLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 修改ui（离线）步骤G:接入设备断开连接修改ui
     */
    @Override
    public void onWaterOilStepG() {
        super.onWaterOilStepG();
        // Unchecking all parts makes the user pick one again after a disconnect; the listener runs
        // with -1 and does nothing more.
        waterOilRadioGroup.clearCheck();
        waveView.resetWave();
    }

    /**
     * 修改ui（离线）步骤H:重置（选择部位后设备在离线状态）修改ui
     */
    @Override
    public void onWaterOilStepH() {
        super.onWaterOilStepH();
        waterOilRadioGroup.clearCheck();
        waveView.resetWave();
        // Marks that no test is running and that a part choice is pending again, then hides the
        // results and refreshes the online indicator.
        testStarted = false;
        selectPartPending = true;
        onWaterOilStepF();
        refreshOnlineState();
    }

    /**
     * 修改ui（联网）步骤I:选择部位后联网连接蓝牙成功后修改ui
     */
    @Override
    public void onWaterOilStepI() {
        super.onWaterOilStepI();
        waveView.startWave();
        resultLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * 步骤J:蓝牙连接上传数据修改ui
     */
    @Override
    public void onWaterOilStepJ() {
        super.onWaterOilStepJ();
        // Set before the upload, so the screen counts as having started a test even if the upload
        // fails.
        testStarted = true;
        offlineText.setVisibility(View.INVISIBLE);

        // Current time as a "yyyy-MM-dd HH:mm:ss" string, for example "2020-01-01 08:30:00" in
        // that format.
        String measureTime = DateTime.convertFormat(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        currentResult = new WaterOilCheckResultForUpload();
        currentResult.setMeasureTime(measureTime);
        // Part is sent as the text of partIndex, so the eye choice, index 11, is sent as "11".
        currentResult.setPart(String.valueOf(partIndex));
        currentResult.setSkinMeterId(deviceId);
        currentResult.setWater(runData.getWater());
        currentResult.setOil(runData.getOil());
        currentResult.setElasticity(runData.getElasticity());

        // currentResult must be assigned first, because onTestFinished uploads nothing when it is
        // null.
        onTestFinished();
        waveView.finishWave();
    }

    @Override
    protected void initDataAndViews() {
        super.initDataAndViews();
    }

    @Override
    protected void initEvents() {
        Type listType = new TypeToken<List<WaterOilCheckResultForUpload>>() {
        }.getType();
        // Readings cached while offline come back as one JSON array string; an empty or missing
        // value skips the reload and the upload.
        String historyData = (String) MyApplication.getCache("BTWaterOilTestDataUpload");
        LogUtils.i("cache history data:" + historyData);
        if (!StringUtil.isEmpty(historyData)) {
            // Replaces the empty list set at construction with the cached entries, and then starts
            // the batch upload.
            historyResults = GsonUtil.getInstance().fromJson(historyData, listType);
            LogUtils.i("mWaterOilCheckResultForUploadList:" + historyResults.toString());
            onTestStarted();
        }
    }

    @Override
    protected void onTestStarted() {
        // Nothing to send when the list is null or empty, so no request is made.
        if (historyResults == null || historyResults.isEmpty()) return;

        //从缓存里获取历史数据并上传
        CBeautyDeviceApi.addPartHistoryData(new ICallback() {
            @Override
            public void onSuccess(Object response, int index) {
                uploadHistoryData((String) response, index);
            }

            // After a successful batch upload, the list and its cache are both cleared, so the
            // same readings are not sent again.
            public void uploadHistoryData(String response, int id) {
                if (historyResults != null) {
                    historyResults.clear();
                }
                MyApplication.removeCache("BTWaterOilTestDataUpload");
                LogUtils.i("uploadHistoryData Success:" + response);
            }

            @Override
            public void onFailure(int responseCode, String msg, int id) {
                // On failure the list and the cache stay as they are, so the next load of the
                // cache tries the upload again.
                LogUtils.i("uploadHistoryData Fail:" + msg);
            }
        }, historyResults);
    }

    @Override
    protected void onTestFinished() {
        if (currentResult != null) {
            // The loading indicator is hidden on both the success path and the failure path below.
            showLoading();
            CBeautyDeviceApi.addPartMeasure(new ICallback() {
                @Override
                public void onSuccess(Object response, int id) {
                    onAnalysisSuccess((SkinAnalysisDataListModel) response, id);
                }

                public void onAnalysisSuccess(SkinAnalysisDataListModel response, int id) {
                    if (historyResults != null) {
                        // Removes from the pending list any entry whose toString() text matches
                        // the reading just uploaded, so it is not sent again in a batch.
                        for (int i = 0; i < historyResults.size(); i++) {
                            if (historyResults.get(i) != null) {
                                if (historyResults.get(i).toString().equals(currentResult.toString())) {
                                    historyResults.remove(i);
                                }
                            }
                        }
                    }

                    //上传成功删除缓存并更新缓存
                    MyApplication.removeCache("BTWaterOilTestDataUpload");
                    Type listType = new TypeToken<List<WaterOilCheckResultForUpload>>() {
                    }.getType();
                    // Writes the rest of the list back under the same key, replacing the cache
                    // removed just above; an empty list is stored as an empty JSON array.
                    MyApplication.putCache("BTWaterOilTestDataUpload", GsonUtil.getInstance().toJson(historyResults, listType), -1);

                    //展示本次肌美分析结果
                    showResultView(response);
                    // Refetches today's analysis for this part after the result is shown; the
                    // SkinTestSuccessEvent then lets other screens subscribed to it refresh.
                    onReset();

                    //刷新本界面和首页的美肌分析
                    EventBus.getDefault().post(new SkinTestSuccessEvent());

                    hideLoading();
                }

                @Override
                public void onFailure(int responseCode, String msg, int id) {
                    hideLoading();
                    // A failed upload takes the offline path: the local values are shown and the
                    // reading is cached for a later batch.
                    onDeviceOffline();
                }
            }, currentResult);
        }
    }

    /**
     * 修改ui（离线）步骤K:离线上传缓存
     */
    @Override
    protected void onDeviceOffline() {
        resultLayout.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);

        offlineText.setVisibility(View.INVISIBLE);
        upArrow.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.VISIBLE);

        // Float.parseFloat throws on text that is not a number; for "45.7" the label reads "45.7%"
        // and the bar gets 45, because the cast drops the fraction.
        waterValueText.setText(Float.parseFloat(runData.getWater()) + "%");
        waterValueProgress.setProgress((int) Float.parseFloat(runData.getWater()));
        oilValueText.setText(Float.parseFloat(runData.getOil()) + "%");
        oilValueProgress.setProgress((int) Float.parseFloat(runData.getOil()));
        // Elasticity is read and uploaded but hidden here, and also in showResultView.
        elasticityValueText.setVisibility(View.GONE);
        elasticityValueProgress.setVisibility(View.GONE);

        //待测定检查结果(上传)转Json存储本地
        if (currentResult != null && historyResults != null) {
            // Adds currentResult only if no entry has the same toString() text, so repeated failed
            // retries of one reading do not store it twice.
            if (historyResults.isEmpty()) {
                historyResults.add(currentResult);
            } else {
                int count = 0;
                for (int i = 0; i < historyResults.size(); i++) {
                    if (historyResults.get(i) != null && historyResults.get(i).toString().equals(currentResult.toString())) {
                        count++;
                    }
                }
                if (count == 0) {
                    historyResults.add(currentResult);
                }
            }

            Type listType = new TypeToken<List<WaterOilCheckResultForUpload>>() {
            }.getType();
            // Persists the whole list as JSON under the key that initEvents reads back.
            MyApplication.putCache("BTWaterOilTestDataUpload", GsonUtil.getInstance().toJson(historyResults, listType), -1);

        }

        String reminderText = getString(R.string.skin_analyze_result_fail);
        resultText.setText(reminderText);
        SpannableString spannableString = new SpannableString(resultText.getText());
        // Only the last four characters of the failure message become a clickable, underlined link
        // in color 0xFF707070; for a 20-character message that is characters 16 to 20.
        ViewUtil.applySpan(resultText, spannableString, reminderText.length() - 4,
                reminderText.length(), new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Clicking the link retries the upload of the same currentResult; a
                        // further failure comes back here, but the toString check keeps the cache
                        // from duplicating it.
                        onTestFinished();
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                        super.updateDrawState(ds);
                    }
                }, 0xFF707070);
    }

    /**
     * 肌美分析
     */
    @Override
    protected void showResultView(SkinAnalysisDataListModel datalist) {
        super.showResultView(datalist);

        resultLayout.setVisibility(View.VISIBLE);
        waterValueText.setText(Float.parseFloat(runData.getWater()) + "%");
        waterValueProgress.setProgress((int) Float.parseFloat(runData.getWater()));
        oilValueText.setText(Float.parseFloat(runData.getOil()) + "%");
        oilValueProgress.setProgress((int) Float.parseFloat(runData.getOil()));
        elasticityValueText.setVisibility(View.GONE);
        elasticityValueProgress.setVisibility(View.GONE);

        if (datalist != null) {
            // Fills the localized template with the part name and the server's skin-area rank as a
            // percentage.
            resultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, StringUtil.formatValue(datalist.getSkinAreaRank()) + "%"));
        } else {
            // Without server data the rank shown is "0.0%".
            resultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, "0.0%"));
        }
    }

    /**
     * 请求数据更新失败的情况
     */
    @Override
    protected void onRequestFailed() {
    }

    /**
     * 获取当天的肌美分析结果并展示
     */
    @Override
    protected void onReset() {
        // Asks for today's data only, from today's date to today's date, for the skin code derived
        // from partIndex and the app's city code.
        String currentDate = DateTime.formatDate(new Date(), "yyyy-MM-dd");
        String[] dateRange = DateTime.getTimeRange(currentDate, currentDate);
        CBeautyDeviceApi.getSkinDetailNew(new ICallback() {
            @Override
            public void onSuccess(Object response, int id) {
                onAnalysisFetched((SkinAnalysisDataListModel) response, id);
            }

            public void onAnalysisFetched(SkinAnalysisDataListModel response, int id) {
                BTWaterOilTestActivity.this.showAnalysisResult(response);
            }

            @Override
            public void onFailure(int responseCode, String msg, int id) {
                // On failure showAnalysisResult gets null, so it must cope with having no data.
                BTWaterOilTestActivity.this.showAnalysisResult((SkinAnalysisDataListModel) null);
            }
        }, MyApplication.getInstance().getCityCode(), String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(partIndex)), dateRange[0], dateRange[1]);
    }
}
