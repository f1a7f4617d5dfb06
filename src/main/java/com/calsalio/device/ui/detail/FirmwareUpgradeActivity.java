/*
 * Runs a firmware upgrade for one device chosen by intent extras and reports the outcome to the
 * caller through the activity result. onCreate reads the target version and the device from
 * DeviceManager's map before building the view. initData then branches on the device's module
 * type: for type "1" it asks the server to confirm the upgrade and then polls progress once a
 * second through mHandler, updating the progress bar. Polling ends on success (result code 2 with
 * the new version string), on failure or stall (RESULT_CANCELED), or when the activity is
 * destroyed, and the back key is ignored while the screen is open.
 */
package com.calsalio.device.ui.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.calsalio.common.base.BaseActivity;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceUpdateModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;

import java.util.HashMap;

public class FirmwareUpgradeActivity extends BaseActivity {
    CommonTopBar commonTopBar;
    ProgressBar downProgress;
    DeviceVersionUpgradeModel mNewVersion;
    DeviceModel mDeviceModel;
    private static final String TAG = "FirmwareUpgradeActivity";
    /**
     * Failure code from confirmUpgrade that is treated as an upgrade already running, so polling
     * starts instead of the activity failing.
     */
    public static int IS_UPDATING = 100022703;
    String bleUpgradeFilePath;

    Handler mHandler;
    /**
     * Set in onDestroy and read before each reschedule, so no new poll is posted after
     * destruction; a request already in flight still delivers its callback.
     */
    boolean mDestroy;
    /**
     * Highest progress value seen so far; count tracks how many consecutive polls returned exactly
     * this value and is reset to 0 whenever progress rises.
     */
    int lastProgress = 0;
    int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on for the whole upgrade, which can span many one-second polls.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Both extras are parsed before setContentView and initData, because initData needs
        // mNewVersion and mDeviceModel to decide whether any upgrade starts.
        pararserVersion();
        parserDeviceModel();
        setContentView(R.layout.activity_firmware_upgrade);
        attachWidget();
        // initData runs after attachWidget since the polling callbacks write to downProgress.
        initData();

    }

    private void pararserVersion() {
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("deviceVersion"))
            mNewVersion  = (DeviceVersionUpgradeModel) intent.getSerializableExtra("deviceVersion");
    }

    private void parserDeviceModel(){
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("deviceId")){
            String deviceid = intent.getStringExtra("deviceId");
            java.util.Map<String,DeviceModel> deviceList = DeviceManager.getInstance().getDeviceMap();
            // Null if the id is not in the map, which later makes initData return without starting
            // anything.
            mDeviceModel = deviceList.get(deviceid);
        }
    }


    protected void attachWidget() {
        commonTopBar  = (CommonTopBar)findViewById(R.id.common_top_bar);
        commonTopBar.setTitle(getResources().getString(R.string.firmware_update));
        downProgress  = (ProgressBar)findViewById(R.id.firmware_upgrade_progressBar);
    }
    protected void initData() {
        // With either extra missing no request is made and the screen shows an idle progress bar.
        if(mDeviceModel == null || mNewVersion ==null)
            return;
        // Created on the main thread in onCreate, so delayed polls posted to it run on the main
        // thread.
        mHandler = new Handler();
        // Module type "1" takes the confirm-then-poll path; "2" goes to upgradeBluetoothDevice and
        // any other value starts nothing.
        if("1".equals(mDeviceModel.getModuleType())){
            upgradeWifiDevice(mNewVersion);
        }else if("2".equals(mDeviceModel.getModuleType())){
            upgradeBluetoothDevice(mNewVersion);
        }

    }

    private void upgradeWifiDevice(final DeviceVersionUpgradeModel model) {
        // Sends the device id, the literal "2" and the target version id; success or the
        // IS_UPDATING failure leads into polling, and any other failure finishes the activity as
        // failed.
        DeviceRomUpgradeApi.confirmUpgrade(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                checkWifiUpgradeProgress(mDeviceModel.getDeviceId(),model.getDeviceVersionId());
            }

            @Override
            public void onFailure(int code, String error, int id) {
                if (code == IS_UPDATING) {
                    Log.e(TAG, "upgradeWifiDevice===device_loading："+"正在升级中");
                    checkWifiUpgradeProgress(mDeviceModel.getDeviceId(),model.getDeviceVersionId());
                } else {
                    Log.e(TAG, "upgradeWifiDevice===onFailure："+"确认升级失败");
                    showUpgradeErr("confirmUpgrade失败");
                }
            }
        },mDeviceModel.getDeviceId(),"2",mNewVersion.getDeviceVersionId());
    }
    /**
     * Requests the current progress once and, unless the upgrade ends, posts itself again one
     * second later, so at most one poll is pending at a time.
     */
    final void checkWifiUpgradeProgress(final String deviceId, final String versionId){
        DeviceRomUpgradeApi.getUpgradeProgress(new ICallback<String>() {
            @Override
            public void onSuccess(String response, int id) {
                // The response JSON is parsed into DeviceUpdateModel; a null result ends the
                // upgrade as failed.
                DeviceUpdateModel progress = GsonUtil.getInstance().fromJson(response,DeviceUpdateModel.class);
                if (progress == null) {
                    showUpgradeErr("获取升级进度null");
                    return;
                } else {
                    // Progress must be a decimal integer string, since Integer.valueOf throws
                    // otherwise; a value lower than lastProgress leaves both counters unchanged.
                    if(Integer.valueOf(progress.getProgress())> lastProgress){
                        lastProgress = Integer.valueOf(progress.getProgress());
                        count = 0;
                    }else if(Integer.valueOf(progress.getProgress())== lastProgress){
                        count++;
                    }

                }

                // Status "3" fails at once; otherwise a stall fails when count reaches 60.
                // Example: readings 40, 40, …: the first 40 raises lastProgress from 0 and resets
                // count, and the 60th identical reading after it sets count to 60, about a minute
                // of polling. A first reading of 0 already counts, since lastProgress starts at 0.
                if (progress.getUpgradeStatus().equals("3")||count >=60) {
                    showUpgradeErr("获取进度状态为3或者进度不变大于60次");
                    return;
                } else{
                    // Status "2" shows success to the user first, then tells the server through
                    // confirmUpgradeSuccess, whose outcome is not acted on.
                    if(progress.getUpgradeStatus().equals("2")){
                        showUpgradeSuc();
                        DeviceRomUpgradeApi.confirmUpgradeSuccess(new ICallback<String>() {
                            @Override
                            public void onSuccess(String response, int id) {

                            }

                            @Override
                            public void onFailure(int code, String error, int id) {

                            }
                        },mDeviceModel.getDeviceId(),versionId);
                    }else {
                        // Any other status shows the reported percentage and schedules the next
                        // poll.
                        downProgress.setProgress(Integer.valueOf(progress.getProgress()));
                        // poll the progress again after one second
                        if(!mDestroy){
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(mNewVersion ==null)
                                        return;
                                    checkWifiUpgradeProgress(deviceId,versionId);

                                }
                            },1000);

                        }
                    }
                }

            }

            @Override
            public void onFailure(int code, String error, int id) {
                // A failed progress request ends the upgrade at once, with no retry.
                hideLoading();
                showUpgradeErr("获取升级进度失败");
            }
        },deviceId,versionId);
    }

    private void upgradeBluetoothDevice(DeviceVersionUpgradeModel model) {

    }


    @Override
    protected void onDestroy() {
        mDestroy = true;
        super.onDestroy();
    }

    private void showProgress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                downProgress.setProgress(progress);
            }
        });

    }

    private void showLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog();
            }
        });
    }

    final void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
            }
        });
    }

    /**
     * Logs the reason, then on the UI thread closes any dialog, shows the generic failure toast
     * and finishes with RESULT_CANCELED; info reaches only the log.
     */
    final void showUpgradeErr(final String info) {

        Log.d(TAG, "confirmFirmwareUpgrade fail : " + info);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                CommonToast.showShortToast(FirmwareUpgradeActivity.this, getResources().getString(R.string.firmware_update_fail));
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * Finishes with result code 2 and the new version string under the "Version" extra.
     */
    final void showUpgradeSuc() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideDialog();
                CommonToast.showShortToast(FirmwareUpgradeActivity.this, getResources().getString(R.string.firmware_update_suc));
                Intent intent = new Intent();
                intent.putExtra("Version", mNewVersion.getNewDeviceVersion());
                setResult(2, intent);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back is consumed without calling super, so the activity is finished from code only by
        // showUpgradeErr or showUpgradeSuc.
        CommonToast.showShortToast(this, getResources().getString(R.string.firmware_update_ing));
        return;
    }
}
