/*
 * Shows a progress screen while the web (H5) package for a device is fetched, then closes itself.
 * If H5DownManager already knows the common package with app sign "com.calsalio.household.common",
 * it requests the device's H5 package directly. Otherwise it first requests the common package
 * and, on success, chains into the same H5 request. Each final outcome stops the animation,
 * reports to the callback the starter supplied, and finishes the activity. That callback sits in a
 * static field shared by all instances: startH5DownloadActivity sets it and onDestroy clears it.
 */
package com.calsalio.device.ui.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.device.R;
import com.calsalio.device.biz.manager.AppVersionModel2;
import com.calsalio.device.biz.manager.H5DownManager;
import com.calsalio.device.biz.manager.IDownProgressCallback;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.common.utils.LogUtils;

public class H5DownloadActivity extends Activity {
    ProgressBar progressBar;
    ImageView imageView;
    CommonTopBar mCommonTopBar;
    AnimationDrawable animationDrawable;
    DeviceModel mDeviceModel;
    String mTitle;
    /**
     * Static because a callback object cannot travel in an Intent; each start overwrites the
     * previous value, so only the latest caller is notified.
     */
    static ICallback<String> callback;

    public static void startH5DownloadActivity(Context context, ICallback<String> callback, DeviceModel model, String title){
        Intent intent=new Intent(context,H5DownloadActivity.class);
        intent.putExtra("mDeviceModel",model);
        intent.putExtra("title",title);
        // Set before startActivity so the callback is already in place when onCreate's requests
        // report back.
        H5DownloadActivity.callback=callback;
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5_download);
        progressBar= (ProgressBar) findViewById(R.id.progress);
        imageView= (ImageView) findViewById(R.id.image);
        mCommonTopBar= (CommonTopBar) findViewById(R.id.common_top_bar);
        // Uses the key "mDeviceModel", unlike the "DeviceModel" key the detail screens use, so
        // callers must go through startH5DownloadActivity.
        mDeviceModel= (DeviceModel) getIntent().getSerializableExtra("mDeviceModel");
        mTitle=getIntent().getStringExtra("title");
        if(mTitle!=null)
            mCommonTopBar.setTitle(mTitle);
        // The cast requires the image's background in the layout to be an AnimationDrawable.
        animationDrawable= (AnimationDrawable) imageView.getBackground();
        // Looks up any stored H5 for this product, using an empty id when there is no model; its
        // main version is passed to requestH5Download, or "0" when nothing is found.
        AppVersionModel2 model2 = H5DownManager.findH5ByProductId(mDeviceModel != null ? mDeviceModel.getProductId() : "");
        //如果SDK已经下载，直接下载H5
        if(H5DownManager.findCommonByAppSign("com.calsalio.household.common") != null){
            animationDrawable.start();
            H5DownManager.requestH5Download(new IDownProgressCallback<String>() {
                @Override
                public void onStart() {
                    LogUtils.debug("getLatestH5Version onStart");
                }

                @Override
                public void onProgress(int index) {
                    // Progress values go straight to the bar, so they are expected on the bar's
                    // own scale; success then forces 100.
                    progressBar.setProgress(index);
                    LogUtils.debug("getLatestH5Version onProgress");
                }

                @Override
                public void onSuccess(String cmd, int index) {
                    animationDrawable.stop();
                    progressBar.setProgress(100);
                    LogUtils.debug("getLatestH5Version onSuccess");
                    if (callback != null)
                        callback.onSuccess(cmd, -1);
                    finish();
                }

                @Override
                public void onFailure(int errorNo, String errorMsg, int index) {
                    animationDrawable.stop();
                    if (callback != null)
                        callback.onFailure(errorNo, errorMsg, index);
                    LogUtils.debug("getLatestH5Version onFailure"+errorMsg);
                    finish();
                }
            },mDeviceModel.getDeviceId(),model2 != null ? model2.getMainVersion() : "0");
        }else {
            animationDrawable.start();
            H5DownManager.requestCommonVersion(new IDownProgressCallback<String>() {
                @Override
                public void onStart() {
                    LogUtils.debug("getLatestJSSDKVersion onStart");
                }

                @Override
                public void onProgress(int index) {
                    // Progress for the common package is only logged, so the bar stays still
                    // during this first phase.
                    LogUtils.debug("getLatestJSSDKVersion onProgress  "+index);
                }

                @Override
                public void onSuccess(String cmd, int index) {
                    // The H5 request starts only after the common package succeeds, reusing the
                    // version chosen from model2 earlier.
                    H5DownManager.requestH5Download(new IDownProgressCallback<String>() {
                        @Override
                        public void onStart() {
                            LogUtils.debug("getLatestH5Version2 onStart");
                        }

                        @Override
                        public void onProgress(int index) {
                            progressBar.setProgress(index);
                            LogUtils.debug("getLatestH5Version2 onProgress");
                        }

                        @Override
                        public void onSuccess(String cmd, int index) {
                            animationDrawable.stop();
                            progressBar.setProgress(100);
                            LogUtils.debug("getLatestH5Version2 onSuccess");
                            if (callback != null)
                                callback.onSuccess(cmd, -1);
                            finish();
                        }

                        @Override
                        public void onFailure(int errorNo, String errorMsg, int index) {
                            animationDrawable.stop();

                            if (callback != null)
                                callback.onFailure(errorNo, errorMsg, index);
                            LogUtils.debug("getLatestH5Version2 onFailure");
                            finish();
                        }
                    },mDeviceModel.getDeviceId(),model2 != null ? model2.getMainVersion() : "0");

                    LogUtils.debug("getLatestJSSDKVersion onSuccess   "+cmd.toString());
                }

                @Override
                public void onFailure(int errorNo, String errorMsg, int index) {
                    // A failure of the common package is reported to the caller, and the H5
                    // request is never made.
                    animationDrawable.stop();
                    if (callback != null)
                        callback.onFailure(errorNo, errorMsg, index);
                    LogUtils.debug("getLatestJSSDKVersion onFailure   "+errorNo+errorMsg);
                    finish();
                }
            },"com.calsalio.household.common");
        }



    }


    @Override
    protected void onDestroy() {
        // Clearing the static callback releases the caller once this screen is gone; download
        // callbacks that arrive later see null and skip the report.
        animationDrawable.stop();
        callback=null;
        super.onDestroy();
    }
}
