/*
 * Runs a Bluetooth water and oil skin test for one chosen body part and uploads each reading.
 * Picking a part clears old results, starts the wave animation, arms a 60-second delayed message
 * and either sends a reset command to a connected device or asks to enable Bluetooth. When a
 * reading arrives, onWaterOilStepJ builds a result record and onTestFinished uploads it. Success
 * shows the ranked result and queries today's data for that part. Failure shows the raw values,
 * queues the record in the cached JSON list under "BTWaterOilTestDataUpload" and offers a retry
 * link, and initEvents uploads that queued list in bulk on the next start.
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

/**
 * Relies on the base activity for shared state (partIndex, runData, bleDevice, stateHandler,
 * testStarted and others) and overrides its step and upload hooks to drive this layout.
 */
public class XXBTWaterOilTestActivity extends BaseSkinActivity
{
    /**
     * Its checked-change listener set in initData is the only entry point that starts a test.
     */
    private RadioGroup waterOilRadioGroup;
    //*************************选择部位**************************
    RadioButton eyeRadioButton, faceRadioButton, handsRadioButton;

    //**********************测试结果数据***************************
    private LinearLayout resultLayout;
    private TextView waterValueText;  //水分显示
    private ProgressBar waterProgress;
    private TextView oilValueText;  //油分显示
    private ProgressBar oilProgress;
    private TextView elasticityValueText;  //弹性显示
    private ProgressBar elasticityProgress;
    private TextView resultText;  //结果文字提示

    private WaveView waveView; //水波效果

    //分析历史数据
    WaterOilCheckResultForUpload checkResult;
    /**
     * Localized name of the selected part, filled in alongside partIndex and inserted into the
     * success message.
     */
    String partName;
    /**
     * Records waiting to be uploaded, mirrored as JSON in the cache so they survive a restart;
     * starts empty and is replaced wholesale when a cached list is loaded.
     */
    List<WaterOilCheckResultForUpload> uploadList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_device_water_oil_test_layout;
    }

    @Override
    protected void initView()
    {
        super.initView();


        getTitleBar().setTitleText(getString(R.string.skin_detection_water_oil_test));
        getTitleBar().setTitleTextSize(17, 17);

        // Assigns the scrollView declared in the base activity, so this must run after
        // super.initView().
        scrollView = (ScrollView) findViewById(R.id.water_oil_test_scroll);
        waterOilRadioGroup = (RadioGroup) findViewById(R.id.wateroil_radiogroup);
        eyeRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_eye);
        faceRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_face);
        handsRadioButton = (RadioButton) findViewById(R.id.wateroil_radiobutton_hands);

        resultLayout = (LinearLayout) findViewById(R.id.water_oil_result_linear);
        waterValueText = (TextView) findViewById(R.id.water_value);
        waterProgress = (ProgressBar) findViewById(R.id.water_value_progress);
        oilValueText = (TextView) findViewById(R.id.oil_value);
        oilProgress = (ProgressBar) findViewById(R.id.oil_value_progress);
        elasticityValueText = (TextView) findViewById(R.id.elasticity_value);
        elasticityProgress = (ProgressBar) findViewById(R.id.elasticity_value_progress);
        resultText = (TextView) findViewById(R.id.water_oil_test_result);


        waveView = (WaveView) findViewById(R.id.water_oil_dynamicWave);
        // Links the wave view to the duck image so the animation can move it.
        waveView.setDragView(findViewById(R.id.duck_img));

        ImageView skin_icon = (ImageView) findViewById(R.id.skin_icon);
        skin_icon.setImageResource(R.mipmap.skin_xx_icon);
        skin_icon.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initListener()
    {
        super.initListener();
    }

    @Override
    protected void initData()
    {
        super.initData();

        // Maps each radio button to a part code: eye gives partIndex 11, face 12 and hands 13.
        // That code is later stored in the upload record and turned into a skin code for the
        // history query.
        waterOilRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Clears any status message left over from a previous test before the new one
                // starts.
                statusText = "";
                if (checkedId == R.id.wateroil_radiobutton_eye)
                {
                    partIndex = 11;
                    partName = getString(R.string.home_skin_data_part_eye);
                } else if (checkedId == R.id.wateroil_radiobutton_face)
                {
                    partIndex = 12;
                    partName = getString(R.string.home_skin_data_part_face);
                } else if (checkedId == R.id.wateroil_radiobutton_hands)
                {
                    partIndex = 13;
                    partName = getString(R.string.home_skin_data_part_hand);
                }

                // RadioGroup also fires this listener with id -1 when clearCheck() runs in steps G
                // and H. This guard keeps those resets from starting a new test.
                if (eyeRadioButton.isChecked() || faceRadioButton.isChecked() || handsRadioButton.isChecked())
                {
                    onWaterOilStepF();

                    onWaterOilStepI();

                    // Drops pending messages from an earlier run before arming the new one, so an
                    // old timeout cannot act on this test.
                    stateHandler.removeCallbacksAndMessages(null);  //避免上次发生未完成的事件
                    stateHandler.sendEmptyMessageDelayed(4, 60000L);

                    // With a live connection, writing the reset command starts the device cycle;
                    // otherwise step G clears the selection so the user must pick again after
                    // Bluetooth is enabled.
                    if (bleConnected && bleDevice != null)
                    {
                        // Service and write characteristic UUIDs of the device's custom GATT
                        // service; the reset bytes go to the fff6 characteristic.
                        String serverUUID = "0000fff0-0000-1000-8000-00805f9b34fb",
                                characterUUIDWrite = "0000fff6-0000-1000-8000-00805f9b34fb";

                        byte[] resetCodes = BleSkinParse.sendResetCmdBytes();

                        bleDevice.writeCharacteristic(serverUUID, characterUUIDWrite, resetCodes);

                    } else
                    {
                        onWaterOilStepG();

                        // Only asks the system to turn Bluetooth on when the hardware supports
                        // BLE; otherwise it shows a not-supported toast.
                        if (BleUtil.isBluetoothLeSupported(context))
                        {
                            BleUtil.requestEnable(activity);

                        } else
                        {
                            ToastUtil.showToast(context, getString(R.string.device_is_not_support_prompt));
                        }
                    }
                }
            }
        });

        // Reset button returns the screen to part selection through step H.
        resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onWaterOilStepH();
            }
        });
    }

    @Override
    protected void initDataAndViews()
    {
        super.initDataAndViews();
    }

    @Override
    protected void initEvents()
    {
        // TypeToken keeps the generic element type so Gson can rebuild a List of upload records
        // rather than raw maps.
        Type type = new TypeToken<List<WaterOilCheckResultForUpload>>()
        {
        }.getType();

        // Pending records saved by an earlier failed upload; an empty or missing entry leaves
        // uploadList as the empty list.
        String cacheJson = (String) MyApplication.getCache("BTWaterOilTestDataUpload");
        LogUtils.i("cache history data:" + cacheJson);
        if (!StringUtil.isEmpty(cacheJson))
        {
            uploadList = GsonUtil.getGson().fromJson(cacheJson, type);
            LogUtils.i("mWaterOilCheckResultForUploadList:" + uploadList.toString());
            // Pushes the restored backlog to the server right away instead of waiting for a new
            // reading.
            onTestStarted();
        }
    }

    @Override
    public void onWaterOilStepF()
    {
        super.onWaterOilStepF();
        resultLayout.setVisibility(View.INVISIBLE);

    }

    /**
     * Clearing the check here fires the radio listener with -1, which the guard in that listener
     * ignores.
     */
    @Override
    public void onWaterOilStepG()
    {
        super.onWaterOilStepG();
        waterOilRadioGroup.clearCheck();
        waveView.resetWave();
    }

    /**
     * Full reset: clears the part, stops the wave, marks the test as not started and waiting for a
     * part, hides results and refreshes the online display.
     */
    @Override
    public void onWaterOilStepH()
    {
        super.onWaterOilStepH();
        waterOilRadioGroup.clearCheck();
        waveView.resetWave();
        testStarted = false;
        selectPartPending = true;
        onWaterOilStepF();
        refreshOnlineState();
    }

    @Override
    public void onWaterOilStepI()
    {
        super.onWaterOilStepI();
        waveView.startWave();
        resultLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Called once a reading is in runData; it snapshots the values into a new record before
     * anything else can change them.
     */
    @Override
    public void onWaterOilStepJ()
    {
        super.onWaterOilStepJ();
        testStarted = true;
        offlineText.setVisibility(View.INVISIBLE);
        // Formats the current time as "yyyy-MM-dd HH:mm:ss"; for example 2:05:09 pm becomes "...
        // 14:05:09".
        String measureTime = DateTime.convertFormat(DateTime.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
        checkResult = new WaterOilCheckResultForUpload();
        checkResult.setMeasureTime(measureTime);
        checkResult.setPart(String.valueOf(partIndex));
        checkResult.setSkinMeterId(deviceId);
        // Water, oil and elasticity are copied as the strings runData holds; parsing happens only
        // when they are displayed.
        checkResult.setWater(runData.getWater());
        checkResult.setOil(runData.getOil());
        checkResult.setElasticity(runData.getElasticity());

        // Starts the upload before finishing the wave, so the loading indicator and results
        // replace the animation.
        onTestFinished();
        waveView.finishWave();
    }

    /**
     * Bulk-uploads the whole backlog in one call; on failure the list and cache stay as they were,
     * so the next start tries again.
     */
    @Override
    protected void onTestStarted()
    {
        if (uploadList != null && !uploadList.isEmpty())
        {
            CBeautyDeviceApi.addPartHistoryData(new ICallback<String>()
            {
                @Override
                public void onSuccess(String response, int id)
                {
                    if (uploadList != null)
                    {
                        uploadList.clear();
                    }
                    // The cache is cleared together with the in-memory list, so both stay empty
                    // after a successful bulk upload.
                    MyApplication.removeCache("BTWaterOilTestDataUpload");
                    LogUtils.i("uploadHistoryData Success:" + response);
                }

                @Override
                public void onFailure(int id, String error, int errCode)
                {
                    LogUtils.i("uploadHistoryData Fail:" + error);
                }
            }, uploadList);
        }
    }

    /**
     * Also serves as the retry action behind the failure link, so it may run several times for the
     * same checkResult.
     */
    @Override
    protected void onTestFinished()
    {
        if (checkResult != null)
        {
            showLoading();
            CBeautyDeviceApi.addPartMeasure(new ICallback<SkinAnalysisDataListModel>()
            {
                @Override
                public void onSuccess(SkinAnalysisDataListModel response, int id)
                {
                    // Removes queued copies of this record, matched by comparing toString() forms,
                    // because a retry after failure may have queued it earlier.
                    if (uploadList != null)
                    {
                        for (int i = 0; i < uploadList.size(); i++)
                        {
                            if (uploadList.get(i) != null && uploadList.get(i).toString().equals(checkResult.toString()))
                            {
                                uploadList.remove(i);
                            }
                        }
                    }

                    MyApplication.removeCache("BTWaterOilTestDataUpload");
                    Type type = new TypeToken<List<WaterOilCheckResultForUpload>>()
                    {
                    }.getType();
                    // Rewrites the cache from what is left in uploadList, so records that failed
                    // earlier stay queued.
                    MyApplication.putCache("BTWaterOilTestDataUpload", GsonUtil.getGson().toJson(uploadList, type), -1);

                    // Shows the server's ranking for this reading, then onReset queries today's
                    // history for the same part.
                    showResultView(response);
                    onReset();

                    //通知数据更改
                    SkinTestSuccessEvent event = new SkinTestSuccessEvent();
                    // Tells other screens through EventBus that a new skin test was saved, so they
                    // can refresh.
                    EventBus.getDefault().post(event);
                    hideLoading();

                }

                @Override
                public void onFailure(int id, String error, int errCode)
                {
                    // An upload failure is treated like being offline: raw values are shown and
                    // the record is queued.
                    hideLoading();
                    onDeviceOffline();
                }
            }, checkResult);
        }
    }

    /**
     * Shows the raw reading with no server ranking and turns the last part of the message into a
     * retry link.
     */
    @Override
    protected void onDeviceOffline()
    {
        resultLayout.setVisibility(View.VISIBLE);
        offlineLayout.setVisibility(View.INVISIBLE);
        offlineIcon.setVisibility(View.INVISIBLE);
        offlineText.setVisibility(View.INVISIBLE);
        upArrow.setVisibility(View.INVISIBLE);
        resetButton.setVisibility(View.VISIBLE);

        // runData's water and oil strings must parse as floats or Float.parseFloat throws. For
        // "45.6" the text is "45.6%" and the progress is 45, since the cast truncates; "45" shows
        // as "45.0%".
        waterValueText.setText(Float.parseFloat(runData.getWater()) + "%");
        waterProgress.setProgress((int) Float.parseFloat(runData.getWater()));
        oilValueText.setText(Float.parseFloat(runData.getOil()) + "%");
        oilProgress.setProgress((int) Float.parseFloat(runData.getOil()));
        // Elasticity is read but never shown on this screen.
        elasticityValueText.setVisibility(View.GONE);
        elasticityProgress.setVisibility(View.GONE);

        // Adds checkResult only if no queued entry has the same toString() form, so pressing retry
        // several times cannot add duplicates.
        if (checkResult != null && uploadList != null)
        {
            if(uploadList.isEmpty())
            {
                uploadList.add(checkResult);
            }
            else
            {
                int j = 0;
                for (int i = 0; i < uploadList.size(); i++)
                {
                    if (uploadList.get(i) != null && uploadList.get(i).toString().equals(checkResult.toString()))
                    {
                        j++;
                    }
                }
                if(j == 0)
                {
                    uploadList.add(checkResult);
                }
            }

            Type type = new TypeToken<List<WaterOilCheckResultForUpload>>()
            {
            }.getType();
            // The cache is rewritten after every change so the queue survives if the activity is
            // destroyed.
            MyApplication.putCache("BTWaterOilTestDataUpload", GsonUtil.getGson().toJson(uploadList, type), -1);
        }

        //结果文字提示
        String resultStr = getString(R.string.skin_analyze_result_fail);

        resultText.setText(resultStr);
        SpannableString spannableString = new SpannableString(resultText.getText());
        // Makes the last four characters of the failure message clickable. For a 20-character
        // message that is characters 16 to 20, drawn underlined in gray 0xFF707070.
        ViewUtil.applySpan(resultText, spannableString, resultStr.length() - 4, resultStr.length(), new ClickableSpan()
        {
            @Override
            public void onClick(View view)
            {
                //重新上传
                onTestFinished();

            }

            @Override
            public void updateDrawState(TextPaint ds)
            {
                ds.setUnderlineText(true);
                super.updateDrawState(ds);
            }
        }, 0xFF707070);
    }

    @Override
    protected void onRequestFailed()
    {
    }

    /**
     * Fetches today's analysis for the current part. partIndex is turned into a skin code, and the
     * city code is sent with the request.
     */
    @Override
    protected void onReset()
    {
        //联网查询部位数据
        //根据部位、时间查询联网查询数据
        String nowDateStr = DateTime.formatDate(new Date(), "yyyy-MM-dd");
        // Builds the time range from today's date given as both start and end, and passes its
        // first two elements as the query bounds.
        String[] nowDate = DateTime.toTimeRange(nowDateStr, nowDateStr);

        //联网查询部位数据
        CBeautyDeviceApi.getSkinDetailNew(new ICallback<SkinAnalysisDataListModel>()
        {
            @Override
            public void onSuccess(SkinAnalysisDataListModel response, int id)
            {
                showAnalysisResult(response);
            }

            @Override
            public void onFailure(int id, String error, int errCode)
            {
                // On failure it still calls showAnalysisResult, passing null instead of skipping
                // the call.
                showAnalysisResult((SkinAnalysisDataListModel) null);
            }
        }, MyApplication.getInstance().getCityCode(), String.valueOf(SkinCalculateUtils.getSkinCodeFromIndex(partIndex)), nowDate[0], nowDate[1]);
    }

    /**
     * Fills the result panel from runData and uses the response only for the rank percentage.
     */
    @Override
    protected void showResultView(SkinAnalysisDataListModel response)
    {
        super.showResultView(response);
        resultLayout.setVisibility(View.VISIBLE);
        waterValueText.setText(Float.parseFloat(runData.getWater()) + "%");
        waterProgress.setProgress((int) Float.parseFloat(runData.getWater()));
        oilValueText.setText(Float.parseFloat(runData.getOil()) + "%");
        oilProgress.setProgress((int) Float.parseFloat(runData.getOil()));
        elasticityValueText.setVisibility(View.GONE);
        elasticityProgress.setVisibility(View.GONE);

        //结果文字提示
        if (response != null)
        {
            // Inserts the part name and the formatted rank, for example "68.5%", into the
            // localized result template.
            resultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, StringUtil.formatDecimal(response.getSkinAreaRank()) + "%"));
        } else
        {
            // Without a response, "0.0%" is shown as the rank so the template is still filled.
            resultText.setText(String.format(getString(R.string.water_oil_analyze_result), partName, "0.0%"));
        }
    }
}
