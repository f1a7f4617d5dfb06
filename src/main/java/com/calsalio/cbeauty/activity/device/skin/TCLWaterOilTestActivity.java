/*
 * Drives a skin-meter test of water, oil and elasticity for the eye, face or hand, and keeps every
 * result the server has not yet accepted. Picking a body part resets the polling state and builds
 * a control payload. If the device map reports online status "0", it also submits a test command
 * and schedules a 60 s message; otherwise it requests the device config. When a reading arrives,
 * onWaterOilStepJ builds currentResult from runData and uploads it. Success drops it from the
 * pending list and loads today's analysis; failure shows the raw values, caches the result under
 * "TCLWaterOilTestDataUpload" and offers a clickable retry. On start, initEvents re-sends whatever
 * that cache key still holds.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.calsalio.cbeauty.model.device.WaterOilCheckResultForUpload;
import com.calsalio.cbeauty.model.dev.SkinConfigDataModel;
import com.calsalio.cbeauty.model.event.SkinTestSuccessEvent;
import com.calsalio.cbeauty.model.skin.SkinAnalysisDataListModel;
import com.calsalio.cbeauty.util.ClassPropertyUtil;
import com.calsalio.cbeauty.util.SkinCalculateUtils;
import com.calsalio.cbeauty.widget.waveview.WaveView;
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
 * Screen for one part test at a time, sharing runData, partIndex, deviceId and stateHandler with
 * the base activity's step methods.
 */
public class TCLWaterOilTestActivity extends BaseSkinActivity {
    private RadioGroup waterOilRadioGroup;
    RadioButton eyeRadioButton;// 眼睛按钮
    RadioButton faceRadioButton;// 脸按钮
    RadioButton handsRadioButton;// 手按钮
    private LinearLayout resultLayout;// 数据结果布局
    private TextView waterValue;
    private ProgressBar waterProgress;
    private TextView oilValue;
    private ProgressBar oilProgress;
    private TextView elasticityValue;
    private ProgressBar elasticityProgress;
    private TextView resultText;// 分析结果
    private WaveView waveView;
    /**
     * Display name of the chosen part, inserted into the analysis sentence by showResultView; it
     * stays null until a part is first checked.
     */
    String partName;
    /**
     * Results awaiting a server upload, mirrored as JSON in the cache key after each change;
     * initEvents replaces this list with the cached one when the cache is not empty.
     */
    List<WaterOilCheckResultForUpload> resultHistory = new ArrayList<>();
    /**
     * Latest reading, set in onWaterOilStepJ and kept after upload, so the retry link in
     * onDeviceOffline re-sends this same object.
     */
    WaterOilCheckResultForUpload currentResult;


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
        getTitleBar().setTitleGravity(17, 17);
        scrollView = (ScrollView) findViewById(R.id.water_oil_test_scroll); // 测试界面主ScrollView
        // 水油视图--Start--
        waterOilRadioGroup = (RadioGroup) findViewById(R.id.wateroil_radiogroup);
        eyeRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_eye);
        faceRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_face);
        handsRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_hands);
        resultLayout = (LinearLayout) findViewById(R.id.water_oil_result_linear);
        waterValue = (TextView) findViewById(R.id.water_value);
        waterProgress = (ProgressBar) findViewById(R.id.water_value_progress);
        oilValue = (TextView) findViewById(R.id.oil_value);
        oilProgress = (ProgressBar) findViewById(R.id.oil_value_progress);
        elasticityValue = (TextView) findViewById(R.id.elasticity_value);
        elasticityProgress = (ProgressBar) findViewById(R.id.elasticity_value_progress);
        resultText = (TextView) findViewById(R.id.water_oil_test_result);
        waveView = (WaveView) findViewById(R.id.water_oil_dynamicWave);
        // The duck image view is handed to the wave view as its drag view.
        waveView.setDragView(findViewById(R.id.duck_img));
        ImageView skinIcon = (ImageView) findViewById(R.id.skin_icon);
        skinIcon.setImageResource(R.mipmap.skin_tcl_icon);
        skinIcon.setVisibility(View.VISIBLE);
        // 水油视图--End--

    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();
        //部位选择
        waterOilRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Status text is cleared on every selection change, including the -1 change fired
                // by clearCheck.
                statusText = "";
                // Part codes are 11 for eye, 12 for face and 13 for hand; any other checkedId,
                // such as -1, leaves partIndex and partName unchanged.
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
                // RadioGroup.clearCheck in steps G and H also fires this listener with checkedId
                // -1; this guard keeps those resets from starting a new test.
                if (eyeRadioButton.isChecked() || faceRadioButton.isChecked() || handsRadioButton.isChecked()) {
                    // Counters and pending handler messages from the previous attempt are dropped,
                    // so an old 60 s timeout cannot fire during the new test.
                    pollCount = 0;
                    stateCode = 0;
                    startShown = false;
                    if (stateHandler != null) {
                        stateHandler.removeCallbacksAndMessages(null);
                    }
                    // The part and an update flag of 0 are serialized into modelCode before the UI
                    // steps run.
                    controlData.setPart(partIndex);
                    controlData.setUpdateFlag(0);
                    modelCode = ClassPropertyUtil.toJson(controlData);
                    onWaterOilStepF();
                    onWaterOilStepI();
                    Map<String, DeviceModel> deviceMap = DeviceManager.getInstance().getDeviceMap();
                    // A test command is sent directly only when this device's entry reports online
                    // status "0"; any other status falls through to a config request.
                    if (deviceMap != null && "0".equals(deviceMap.get(deviceId).getOnlineStatus())) {
                        waitingForResult = true;
                        startPromptShown = false;
                        pollStartTime = System.currentTimeMillis();
                        // The device part code comes from partIndex; for example, face (12) is
                        // mapped by SkinCalculateUtils.getSkinCodeFromIndex.
                        String device_skinCode = String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(partIndex));//设备部位值
                        // The period number is today's date converted by DateTime.toDateNumber,
                        // while testTimestamp keeps the full second-level time.
                        String testPeriodNum = String.valueOf(DateTime.toDateNumber(DateTime.format(new Date(), "yyyy-MM-dd")));
                        testTimestamp = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
                        // A fresh config model is set before testSkin builds the command, so
                        // values from an earlier config are not reused.
                        skinDev.setmConfigData(new SkinConfigDataModel());
                        String command = ModelUtils.toJson(skinDev.testSkin(device_skinCode, testTimestamp, testPeriodNum));
                        // A failed submit is only printed; the 60 s message below is still
                        // scheduled.
                        try {
                            submitProxy.submit(command);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Message 4 is posted to stateHandler after 60 000 ms; the next selection
                        // cancels it through removeCallbacksAndMessages.
                        stateHandler.sendEmptyMessageDelayed(4, 60 * 1000);
                    } else {
                        // With no usable online status, the result wait is turned off and the
                        // device config is fetched instead.
                        waitingForResult = false;
                        requestDeviceConfig();
                    }
                }
            }
        });
        //继续按钮监听
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The continue button returns the screen to part selection through step H.
                onWaterOilStepH();
            }
        });
    }

    @Override
    public void onWaterOilStepF() {
        super.onWaterOilStepF();
        // The result panel is hidden while a new measurement is pending.
        resultLayout.setVisibility(View.INVISIBLE);

    }

    @Override
    public void onWaterOilStepG() {
        super.onWaterOilStepG();
        // Message 2 is posted after 3000 ms, and the selection is cleared without starting a test
        // because of the isChecked guard.
        stateHandler.sendEmptyMessageDelayed(2, 3000);
        waterOilRadioGroup.clearCheck();
        waveView.stopWave();
    }

    @Override
    public void onWaterOilStepH() {
        // A full reset: it clears the part, stops the wave and marks the test as not started. It
        // also flags that a part must be chosen, hides the results and refreshes the online state.
        super.onWaterOilStepH();
        waterOilRadioGroup.clearCheck();
        waveView.stopWave();
        testStarted = false;
        selectPartPending = true;
        onWaterOilStepF();
        refreshOnlineState();
    }

    @Override
    public void onWaterOilStepI() {
        super.onWaterOilStepI();
        // The wave animation runs while the device measures, and the result panel stays hidden
        // until values arrive.
        waveView.startWave();
        resultLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onWaterOilStepJ() {
        super.onWaterOilStepJ();
        // The offline text is hidden because a reading has arrived.
        testStarted = true;
        offlineText.setVisibility(View.INVISIBLE);
        // The measure time is the current time in "yyyy-MM-dd HH:mm:ss" form, matching the format
        // of testTimestamp.
        String uploadTestDate = DateTime.convertFormat(DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss"),
                "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        //搜集测量结果历史记录
        currentResult = new WaterOilCheckResultForUpload();
        // The upload record stores the part code as a string, the meter id, and water, oil and
        // elasticity exactly as runData returned them.
        currentResult.setMeasureTime(uploadTestDate);
        currentResult.setPart(String.valueOf(partIndex));
        currentResult.setSkinMeterId(deviceId);
        currentResult.setWater(runData.getWater());
        currentResult.setOil(runData.getOil());
        currentResult.setElasticity(runData.getElasticity());
        // The upload starts before the wave finishes; its callbacks later show either the server
        // result or the offline view.
        onTestFinished();
        waveView.finishWave();
    }

    @Override
    protected void initDataAndViews() {
        super.initDataAndViews();
    }


    /**
     * It reads the cached JSON list and, if it is not empty, replaces resultHistory with it and
     * re-uploads it. With an empty cache, the initial empty list stays in place.
     */
    @Override
    protected void initEvents() {
        //获取缓存的水油测试结果历史数据
        Type type_TCL_WaterOil = new TypeToken<List<WaterOilCheckResultForUpload>>() {
        }.getType();
        //上传缓存的测量结果
        String tclWaterOilTestDataUpload = (String) MyApplication.getCache("TCLWaterOilTestDataUpload");
        LogUtils.i("cache history data:" + tclWaterOilTestDataUpload);
        if (!StringUtil.isEmpty(tclWaterOilTestDataUpload)) {
            resultHistory = GsonUtil.getGson().fromJson(tclWaterOilTestDataUpload, type_TCL_WaterOil);
            LogUtils.i("mWaterOilCheckResultForUploadList:" + resultHistory.toString());
            onTestStarted();
        }
    }


    /**
     * The whole pending list is sent in one call. On success, the in-memory list and the cache key
     * are both cleared; on failure, both are left for the next start.
     */
    @Override
    protected void onTestStarted() {
        //上传缓存的部位历史数据
        if (resultHistory != null && !resultHistory.isEmpty()) {
            CBeautyDeviceApi.addPartHistoryData(new ICallback() {
                @Override
                public void onSuccess(Object data, int tag) {
                    String response = (String) data;
                    onHistoryUploadSuccess(response, tag);
                }

                // Helper called only from onSuccess above; the response string is logged after the
                // list and cache are cleared.
                public void onHistoryUploadSuccess(String response, int tag) {
                    if (resultHistory != null) {
                        resultHistory.clear();
                    }
                    MyApplication.removeCache("TCLWaterOilTestDataUpload");
                    LogUtils.i("uploadHistoryData Success:" + response);
                }

                @Override
                public void onFailure(int statusCode, String msg, int tag) {
                    LogUtils.i("uploadHistoryData Fail:" + msg);
                }
            }, resultHistory);
        }
    }

    @Override
    protected void onTestFinished() {
        //上传本次测量的数据
        if (currentResult != null) {
            LogUtils.i("uploadCurrentTestData:" + currentResult);
            showLoading();
            CBeautyDeviceApi.addPartMeasure(new ICallback() {
                @Override
                public void onSuccess(Object data, int tag) {
                    SkinAnalysisDataListModel skinAnalysisDataListModel = (SkinAnalysisDataListModel) data;
                    onMeasureUploadSuccess(skinAnalysisDataListModel, tag);
                }

                public void onMeasureUploadSuccess(SkinAnalysisDataListModel skinAnalysisDataListModel, int tag) {
                    LogUtils.i("uploadWaterOilTestDataToServer onSuccess:" + skinAnalysisDataListModel);
                    if (resultHistory != null) {
                        for (int i = 0; i < resultHistory.size(); i++) {
                            // Entries are matched by toString text, so a copy of this result
                            // cached after an earlier failed attempt is dropped once this upload
                            // succeeds.
                            if (resultHistory.get(i) != null && resultHistory.get(i).toString().equals(currentResult.toString())) {
                                resultHistory.remove(i);
                            }
                        }
                    }
                    // The cache key is removed and then rewritten with the remaining list, which
                    // may serialize as an empty JSON array.
                    MyApplication.removeCache("TCLWaterOilTestDataUpload");
                    Type listType = new TypeToken<List<WaterOilCheckResultForUpload>>() {
                    }.getType();
                    String string = GsonUtil.getGson().toJson(resultHistory, listType);
                    MyApplication.putCache("TCLWaterOilTestDataUpload", string, -1);
                    // The server's analysis model is shown first; onReset then fetches today's
                    // detail, which replaces the text through showAnalysisResult.
                    showResultView(skinAnalysisDataListModel);
                    onReset();
                    // Subscribers are told that a test succeeded only on this success path.
                    EventBus.getDefault().post(new SkinTestSuccessEvent());
                    hideLoading();
                }

                @Override
                public void onFailure(int statusCode, String msg, int tag) {
                    LogUtils.i("uploadWaterOilTestDataToServer onFail:" + msg);
                    hideLoading();
                    onDeviceOffline();
                }
            }, currentResult);
        }
    }

    @Override
    protected void onDeviceOffline() {
        resultLayout.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        upArrow.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        waterValue.setText(Float.parseFloat(runData.getWater()) + "%");
        waterProgress.setProgress((int) (Float.parseFloat(runData.getWater())));
        oilValue.setText(Float.parseFloat(runData.getOil()) + "%");
        oilProgress.setProgress((int) (Float.parseFloat(runData.getOil())));
        // 根据弹力状态结果显示“测量失败”与“实际检测结果”
        if (runData.getElasticityStatus() == 0) {// 有效数据
            elasticityValue.setText(StringUtil.formatNumber(runData.getElasticity()));
            elasticityProgress.setProgress((int) (Float.parseFloat(runData.getElasticity())));
        } else {
            elasticityValue.setText("Err");
            elasticityProgress.setProgress(0);
        }
        // The result is added to the pending list only if no entry has the same toString text. For
        // example, a second failed retry of the same reading finds a match (flag 1) and is not
        // appended again.
        if (currentResult != null && resultHistory != null) {
            if (resultHistory.isEmpty()) {
                resultHistory.add(currentResult);
            } else {
                int flag = 0;
                for (int i = 0; i < resultHistory.size(); i++) {
                    if (resultHistory.get(i) != null && resultHistory.get(i).toString().equals(currentResult.toString())) {
                        flag++;
                    }
                }
                if (flag == 0) {
                    resultHistory.add(currentResult);
                }
            }
            Type listType = new TypeToken<List<WaterOilCheckResultForUpload>>() {
            }.getType();
            String string = GsonUtil.getGson().toJson(resultHistory, listType);
            // Persisting here lets initEvents re-upload the result on the next start if the retry
            // link is never used.
            MyApplication.putCache("TCLWaterOilTestDataUpload", string, -1);
        }
        final String offlineMessage = getString(R.string.skin_analyze_result_fail);
        resultText.setText(offlineMessage);
        SpannableString ss = new SpannableString(resultText.getText());
        // The last 4 characters of the failure message become an underlined link drawn in the
        // color 0xFF707070; clicking it calls onTestFinished to re-send currentResult.
        ViewUtil.applySpan(resultText, ss, offlineMessage.length() - 4, offlineMessage.length(), new ClickableSpan() {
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
        // A failed request falls back to the same reset as the continue button.
        onWaterOilStepH();
    }


    @Override
    protected void onReset() {
        String endDate = DateTime.format(new Date(), "yyyy-MM-dd");
        String startDate = endDate;
        String[] dateRange = DateTime.getDayRange(startDate, endDate);
        CBeautyDeviceApi.getSkinDetailNew(new ICallback() {
            @Override
            public void onSuccess(Object data, int tag) {
                SkinAnalysisDataListModel skinAnalysisDataListModel = (SkinAnalysisDataListModel) data;
                onResultLoaded(skinAnalysisDataListModel, tag);
            }

            public void onResultLoaded(SkinAnalysisDataListModel skinAnalysisDataListModel, int tag) {
                showAnalysisResult(skinAnalysisDataListModel);
            }

            @Override
            public void onFailure(int statusCode, String msg, int tag) {
                showAnalysisResult((SkinAnalysisDataListModel) null);
            }
        }, MyApplication.getInstance().getCityCode(),
                String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(partIndex)), dateRange[0], dateRange[1]);
    }


    @Override
    protected void showResultView(SkinAnalysisDataListModel skinAnalysisDataListModel) {
        super.showResultView(skinAnalysisDataListModel);
        resultLayout.setVisibility(View.VISIBLE);
        waterValue.setText(Float.parseFloat(runData.getWater()) + "%");
        waterProgress.setProgress((int) (Float.parseFloat(runData.getWater())));
        oilValue.setText(Float.parseFloat(runData.getOil()) + "%");
        oilProgress.setProgress((int) (Float.parseFloat(runData.getOil())));
        // 根据弹力状态结果显示“测量失败”与“实际检测结果”
        if (runData.getElasticityStatus() == 0) {// 有效数据
            elasticityValue.setText(StringUtil.formatNumber(runData.getElasticity()));
            elasticityProgress.setProgress((int) (Float.parseFloat(runData.getElasticity())));
        } else {
            elasticityValue.setText("Err");
            elasticityProgress.setProgress(0);
        }
        if (skinAnalysisDataListModel != null) {
            resultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, StringUtil.formatRate(skinAnalysisDataListModel.getSkinAreaRank()) + "%"));
        } else {
            resultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, "0.0%"));
        }
    }
}
