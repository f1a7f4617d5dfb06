/*
 * Runs a skin measurement across several face parts. The user picks parts on a SkinPartSelectView,
 * and each selected part that is still untested sends a reset command to the connected BLE device.
 * Each successful reading (step J) is written both into the view's part list and into a list of
 * per-part records. Once every part in the view has succeeded, the records are averaged into one
 * upload model and sent with addSkinMeasure. If that upload fails, the model joins an offline
 * history list stored under the "BTSkinTestDataUpload" cache key, and initEvents resends that
 * history. The step callbacks share the part list, the record list and testStarted, and a restart
 * through step H clears them together.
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

/**
 * Fields used here but not declared here, such as partIndex, runData, testStarted, stateHandler,
 * bleDevice, resetButton and the offline views, are inherited from BaseSkinActivity.
 */
public class XXBTSkinTestActivity extends BaseSkinActivity {

    private SkinPartSelectView partSelectView;
    private TextView resultText;
    //待上传的数据
    SkinCheckResultModelForUpload uploadModel;
    //离线的数据
    List<SkinCheckResultModelForUpload> historyList = new ArrayList<>();
    /**
     * Holds one record per successful part reading, in arrival order. It is averaged into
     * uploadModel once all parts succeed, and emptied by onWaterOilStepH.
     */
    private List<PartWaterOilModel> partWaterOilList = new ArrayList();
    /**
     * resetPartList replaces this with the list the part view returns. Changes are made on that
     * list and then handed back through setmPartList so the view redraws.
     */
    private ArrayList<PartSelectModel> partSelectList = new ArrayList<>();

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

        // scrollView has no local declaration, so this assigns the inherited field.
        scrollView = (ScrollView) findViewById(R.id.skin_test_scroll);
        partSelectView = (SkinPartSelectView) findViewById(R.id.skin_test_part_graph_icon);
        resultText = (TextView) findViewById(R.id.skin_test_result);

        ImageView iconImage = (ImageView) findViewById(R.id.skin_icon);
        iconImage.setImageResource(R.mipmap.skin_xx_icon);
        iconImage.setVisibility(View.VISIBLE);

    }

    @Override
    protected void initListener() {
        super.initListener();
    }

    @Override
    protected void initData() {
        super.initData();

        // Every selection change reported by the view runs startPartTest, which looks for a part
        // still needing a measurement.
        partSelectView.setmPartSelectListener(new SkinPartSelectView.OnPartSelectListener() {
            @Override
            public void onPartSelected(ArrayList<PartSelectModel> mPartList) {
                startPartTest(mPartList);
            }
        });

        // Restarts the whole cycle: it clears all readings and records, not just the current part.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新开始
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
        // partIndex must be a valid index into partSelectList. Ends testing for the current part,
        // then leaves only already successful parts marked as selected, so a part that did not
        // finish has to be selected again to retry.
        super.onWaterOilStepG();

        partSelectList.get(partIndex).setIsTesting(false);
        for (int i = 0; i < partSelectList.size(); i++) {
            partSelectList.get(i).setIsPartSelect(partSelectList.get(i).isTestSuccess());
        }
        partSelectView.setmPartList(partSelectList);

    }

    @Override
    public void onWaterOilStepH() {
        // Full restart. Clearing testStarted lets step J build and upload a new model once every
        // part succeeds again. The parts are reset, the result hidden, and today's analysis
        // reloaded through onReset.
        super.onWaterOilStepH();

        testStarted = false;
        selectPartPending = true;
        if (partWaterOilList != null) {
            partWaterOilList.clear();
        }
        resetPartList();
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
        // Records the reading in runData for the part at partIndex. Values shown in the view go
        // through formatDecimal and are parsed back to float, while the upload record below
        // receives the getters' values unformatted.
        offlineText.setText(getString(R.string.water_oil_device_test_success));
        partSelectList.get(partIndex).setIsTestSuccess(true);
        partSelectList.get(partIndex).setIsTesting(false);
        partSelectList.get(partIndex).setWaterData(Float.parseFloat(StringUtil.formatDecimal(runData.getWater())));
        partSelectList.get(partIndex).setOilData(Float.parseFloat(StringUtil.formatDecimal(runData.getOil())));
        partSelectList.get(partIndex).setElasticityData(Float.parseFloat(StringUtil.formatDecimal(runData.getElasticity())));
        // An elasticity status of 0 is shown as true; any other value is shown as false.
        if (runData.getElasticityStatus() == 0) {
            partSelectList.get(partIndex).setElastivityStatus(true);
        } else {
            partSelectList.get(partIndex).setElastivityStatus(false);
        }
        partSelectView.setmPartList(partSelectList);

        PartWaterOilModel partWaterOilModel = new PartWaterOilModel();
        // The part is identified by its index in the view's list; for example, index 2 is stored
        // as "2".
        partWaterOilModel.setPart(String.valueOf(partIndex));
        partWaterOilModel.setSkinMeterId(deviceId);
        partWaterOilModel.setWater(runData.getWater());
        partWaterOilModel.setOil(runData.getOil());
        partWaterOilModel.setElasticity(runData.getElasticity());
        partWaterOilModel.setSkinAgeType("");
        partWaterOilModel.setSkinSubType("");
        partWaterOilModel.setSkinType("");

        // The time is formatted in local time, then converted to UTC using the same pattern on
        // both sides.
        String cur = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
        String utcCur = DateTime.localToUtc(cur, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        partWaterOilModel.setMeasureTime(utcCur);

        partWaterOilList.add(partWaterOilModel);

        // Counts successful parts across the whole view list, not just the selected ones, so the
        // upload waits until every part has a reading.
        int successTestParts = 0;
        for (int i = 0; i < partSelectList.size(); i++) {
            if (partSelectList.get(i).isTestSuccess()) {
                successTestParts++;
            }
        }

        // Setting testStarted before uploading stops later step J calls from building a second
        // model until onWaterOilStepH clears the flag.
        if ((successTestParts == partSelectList.size()) && (!testStarted)) {
            testStarted = true;
            offlineText.setVisibility(View.INVISIBLE);
            uploadModel = new SkinCheckResultModelForUpload();
            // Passes a new list so that clearing partWaterOilList on restart leaves the model's
            // records in place.
            uploadModel.setMeasureRec(new ArrayList<>(partWaterOilList));

            //全脸平均值
            float faceWater = 0.0f;
            float faceOil = 0.0f;
            float faceElasticity = 0.0f;
            // Each value is rounded through formatDecimal before summing and then divided by the
            // record count. For example, formatted waters 40.0, 50.0 and 60.0 over three records
            // give avgWater "50.0".
            for (int index = 0; index < partWaterOilList.size(); index++) {
                faceWater += Float.parseFloat(StringUtil.formatDecimal(partWaterOilList.get(index).getWater()));
                faceOil += Float.parseFloat(StringUtil.formatDecimal(partWaterOilList.get(index).getOil()));
                faceElasticity += Float.parseFloat(StringUtil.formatDecimal(partWaterOilList.get(index).getElasticity()));
            }

            uploadModel.setAvgWater(String.valueOf(faceWater / partWaterOilList.size()));
            uploadModel.setAvgOil(String.valueOf(faceOil / partWaterOilList.size()));
            uploadModel.setAvgElasticity(String.valueOf(faceElasticity / partWaterOilList.size()));
            String cur1 = DateTime.format(new Date(), "yyyy-MM-dd HH:mm:ss");
            String measuerTime = DateTime.localToUtc(cur1, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
            uploadModel.setMeasureTime(measuerTime);
            LogUtils.i("Upload Data:" + uploadModel.toString());
            // Sends the assembled model; a failure there moves it into offline history.
            onTestFinished();
        }
    }

    @Override
    protected void initDataAndViews() {
        super.initDataAndViews();

        //数据初始化
        resetPartList();
        // Starts from an empty model so the upload and result code below never sees a null before
        // the first full test.
        uploadModel = new SkinCheckResultModelForUpload();
    }

    private void resetPartList() {
        // Takes the view's current part list and clears every flag and reading, keeping data
        // display on. It then pushes the list back so the view redraws.
        partSelectList = partSelectView.getmPartList();
        for (int i = 0; i < partSelectList.size(); i++) {
            partSelectList.get(i).setIsPartSelect(false);
            partSelectList.get(i).setElastivityStatus(false);
            partSelectList.get(i).setIsTesting(false);
            partSelectList.get(i).setIsShowTestData(true);
            partSelectList.get(i).setIsTestSuccess(false);
            partSelectList.get(i).setWaterData(0f);
            partSelectList.get(i).setOilData(0f);
            partSelectList.get(i).setElasticityData(0f);
        }
        partSelectView.setmPartList(partSelectList);
    }


    /**
     * Does nothing for a null list. If more than one part qualifies, each is handled in turn and
     * partIndex ends on the last one.
     */
    private void startPartTest(ArrayList<PartSelectModel> mPartList) {
        if (mPartList != null) {
            for (int i = 0; i < mPartList.size(); i++) {
                // A part qualifies only if it is selected, not yet successful and not already
                // testing.
                if ((mPartList.get(i).isPartSelect()) && (!mPartList.get(i).isTestSuccess()) && (!mPartList.get(i).isTesting())) {
                    partIndex = i;
                    statusText = "";
                    //停止其它
                    for (int c = 0; c < mPartList.size(); c++) {
                        // Marks the chosen part as the only one testing.
                        if (partIndex == c) {
                            mPartList.get(partIndex).setIsTesting(true);
                        } else {
                            mPartList.get(c).setIsTesting(false);
                        }
                    }

                    onWaterOilStepI();
                    // Clears any pending handler messages before queuing message 4 with a 60000 ms
                    // delay, so only one such timer is pending.
                    stateHandler.removeCallbacksAndMessages(null);
                    stateHandler.sendEmptyMessageDelayed(4, 60000L);
                    if (bleConnected && bleDevice != null) {
                        // Writes the reset command bytes from BleSkinParse to the given service
                        // and characteristic UUIDs.
                        bleDevice.writeCharacteristic("0000fff0-0000-1000-8000-00805f9b34fb", "0000fff6-0000-1000-8000-00805f9b34fb", BleSkinParse.sendResetCmdBytes());
                    } else {
                        // Without a connection the part ends at once through step G. The user is
                        // then asked to enable Bluetooth, or told the device lacks BLE support.
                        onWaterOilStepG();
                        if (BleUtil.isBluetoothLeSupported(context)) {
                            BleUtil.enableBluetooth(activity);
                        } else {
                            ToastUtil.showToast(context, getString(R.string.device_is_not_support_prompt));
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initEvents() {
        // The TypeToken keeps the generic element type, so Gson builds
        // SkinCheckResultModelForUpload objects rather than untyped maps.
        Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
        }.getType();
        //获取离线的数据
        String json = (String) MyApplication.getCache("BTSkinTestDataUpload");
        LogUtils.i("cache history data:" + json);
        // Only a non-empty cached string is parsed, and only then is the history resent.
        if (!StringUtil.isEmpty(json)) {
            historyList = GsonUtil.getGson().fromJson(json, type);
            LogUtils.i("mSkinCheckResultModelForUpload:" + historyList.toString());
            onTestStarted();
        }
    }

    @Override
    protected void onTestStarted() {
        // Uploads the whole history in one call. On success both the list and the cache entry are
        // cleared; on failure both are kept for the next attempt.
        if (historyList != null && !historyList.isEmpty()) {
            CBeautyDeviceApi.addSkinHistoryData(new ICallback<String>() {
                @Override
                public void onSuccess(String data, int flag) {
                    if (historyList != null) {
                        historyList.clear();
                    }
                    MyApplication.removeCache("BTSkinTestDataUpload");
                    LogUtils.i("uploadHistoryData Success:" + data);
                }

                @Override
                public void onFailure(int errorCode, String error, int flag) {
                    LogUtils.i("uploadHistoryData Fail:" + error);
                }
            }, historyList);
        }
    }


    @Override
    protected void onTestFinished() {
        // Also runs from the retry span in onDeviceOffline. Does nothing when uploadModel is null.
        if (uploadModel != null) {
            showLoading();
            CBeautyDeviceApi.addSkinMeasure(new ICallback<SkinAnalysisDataListModel>() {
                @Override
                public void onSuccess(SkinAnalysisDataListModel data, int flag) {
                    if (historyList != null) {
                        for (int i = 0; i < historyList.size(); i++) {
                            if (historyList.get(i) != null) {
                                // History entries are matched to the model by equal toString
                                // output, and matches are dropped after a successful upload.
                                if (historyList.get(i).toString().equals(uploadModel.toString())) {
                                    historyList.remove(i);
                                }
                            }
                        }
                    }
                    MyApplication.removeCache("BTSkinTestDataUpload");
                    Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
                    }.getType();
                    // The remaining history is written back even when empty, so the cache then
                    // holds an empty JSON list, not nothing.
                    MyApplication.putCache("BTSkinTestDataUpload", GsonUtil.getGson().toJson(historyList, type), -1);
                    showResultView(data);
                    hideLoading();
                    onReset();
                    // Other screens can react to the finished test through this EventBus event.
                    EventBus.getDefault().post(new SkinTestSuccessEvent());
                }

                @Override
                public void onFailure(int errorCode, String error, int flag) {
                    hideLoading();
                    // The model is stored offline and a retry link is shown instead of a result.
                    onDeviceOffline();
                }
            }, uploadModel);
        }
    }

    @Override
    protected void onRequestFailed() {
    }

    @Override
    protected void onReset() {

        // Today's local date is turned into a UTC start and end pair, which bound the request
        // together with the city code and "1".
        String today = DateTime.format(new Date(), "yyyy-MM-dd");
        String[] localTime = DateTime.localDayRangeToUtc(today, today);

        LogUtils.e(localTime[0] + "====local2utc=======" + localTime[1]);

        CBeautyDeviceApi.getSkinDetailNew(new ICallback<SkinAnalysisDataListModel>() {
            @Override
            public void onSuccess(SkinAnalysisDataListModel dataListModle, int i) {
                showAnalysisResult(dataListModle);
            }

            @Override
            public void onFailure(int i, String s, int i1) {
                // A failed request still refreshes the analysis display, with null data.
                showAnalysisResult(null);
            }
        }, MyApplication.getInstance().getCityCode(), String.valueOf(1), localTime[0], localTime[1]);
    }

    @Override
    protected void showResultView(SkinAnalysisDataListModel dataListModle) {
        super.showResultView(dataListModle);
        resultText.setVisibility(View.VISIBLE);
        if (dataListModle != null) {
            // Uses the server's skin type, or the name derived from uploadModel's skinType5 when
            // that is null, plus the area rank formatted and followed by "%". Without data it
            // shows the derived name and "0.0%".
            resultText.setText(String.format(getString(R.string.skin_analyze_result), dataListModle.getSkinType5() == null ? SkinCalculateUtils.getAnalysisNatureName(context, uploadModel.getSkinType5()) : dataListModle.getSkinType5(), StringUtil.formatNumber(dataListModle.getSkinAreaRank()) + "%"));
        } else {
            resultText.setText(String.format(getString(R.string.skin_analyze_result), SkinCalculateUtils.getAnalysisNatureName(context, uploadModel.getSkinType5()), "0.0%"));
        }
    }

    @Override
    protected void onDeviceOffline() {
        resultText.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        upArrow.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.VISIBLE);
        // Adds uploadModel to history unless an entry with identical toString output is already
        // there. The list is then saved to the cache, so repeated failures do not duplicate it.
        if (uploadModel != null) {
            if (historyList != null) {
                if (historyList.isEmpty()) {
                    historyList.add(uploadModel);
                } else {
                    int count = 0;
                    for (int i = 0; i < historyList.size(); i++) {
                        if (historyList.get(i) != null) {
                            if (historyList.get(i).toString().equals(uploadModel.toString())) {
                                count++;
                            }
                        }
                    }
                    if (count == 0) {
                        historyList.add(uploadModel);
                    }
                }
                Type type = new TypeToken<List<SkinCheckResultModelForUpload>>() {
                }.getType();
                MyApplication.putCache("BTSkinTestDataUpload", GsonUtil.getGson().toJson(historyList, type), -1);
            }
        }

        String uploadString = getString(R.string.skin_analyze_result_fail);
        resultText.setText(uploadString);
        final SpannableString sp = new SpannableString(resultText.getText());
        // The clickable span covers the last four characters of the string resource. The resource
        // must be at least four characters long, or start would be negative.
        int start = uploadString.length() - 4;
        int end = uploadString.length();
        ViewUtil.applySpan(resultText, sp, start, end,
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setUnderlineText(true);
                        super.updateDrawState(ds);
                    }

                    @Override
                    public void onClick(View widget) {
                        //重新补传
                        onTestFinished();
                    }
                } ,0xFF707070);
    }
}
