/*
 * Checks for a newer H5 configuration package for one device and, on success, asks the user
 * whether to update. Accepting opens H5DownloadActivity with the stored callback, device and
 * download URL. Fetch failures are ignored, and no dialog appears.
 */
package com.calsalio.device.biz.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.download.H5DownloadActivity;

public class BaseH5DownProxy {
    Context context;
    ICallback<String> callback;
    String downloadUrl;
    DeviceModel deviceModel;
    public BaseH5DownProxy(Context context, DeviceModel deviceModel, ICallback<String> callback, String downloadUrl) {
        this.context = context;
        this.deviceModel = deviceModel;
        this.callback = callback;
        this.downloadUrl = downloadUrl;
    }
    public void startDownload() {
        // The returned version model is not inspected, so any successful fetch shows the prompt.
        // The product id is mapped through findProductId before the request.
        H5DownManager.fetchH5Version(new ICallback<AppVersionModel2>() {

            @Override
            public void onSuccess(AppVersionModel2 appH5VersionModel, int flag) {
                showUpdatePrompt("亲，检测到本设备有新的配置文件");
            }

            @Override
            public void onFailure(int code, String msg, int flag) {
            }
        },deviceModel.getDeviceId(), H5DownManager.findProductId(deviceModel.getProductId()));


    }

    final void showUpdatePrompt(String prompt) {
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(context);
        builder.setMessage(prompt);

        builder.setNegativeButton("残忍拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog is cancelled rather than dismissed, so an OnCancelListener on it
                // would also fire.
                dialog.cancel();
            }
        });
        builder.setPositiveButton("去更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                H5DownloadActivity.startH5DownloadActivity(context,callback,deviceModel,downloadUrl);

            }
        });


        builder.create().show();
    }
}
