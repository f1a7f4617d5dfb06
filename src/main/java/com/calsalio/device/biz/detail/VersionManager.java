/*
 * Shows a prompt about device firmware: a "latest version" notice when no upgrade model is given,
 * otherwise a yes/no dialog naming the new version. Choosing yes opens FirmwareUpgradeActivity for
 * a result, with the device id and the upgrade model as extras. Choosing no only closes the
 * dialog.
 */
package com.calsalio.device.biz.detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.FirmwareUpgradeActivity;

public class VersionManager {

    /**
     * 显示升级对话框
     *
     * @param deviceVersionUpgradeModel 要升级的版本信息
     */
    public static void showUpgradeDialog(final Activity activity, final DeviceVersionUpgradeModel deviceVersionUpgradeModel, final DeviceModel deviceModel) {
        // A null model means no newer version exists. The method returns after showing the notice.
        if (deviceVersionUpgradeModel == null) {
            CommPrompDialog.Builder builder = new CommPrompDialog.Builder(activity);
            builder.setTitle("提示");
            builder.setMessage("当前已经是最新版本");

            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            CommPrompDialog updateDialog = builder.create();
            updateDialog.show();
            return;
        }
        CommPrompDialog.Builder builder = new CommPrompDialog.Builder(activity);
        builder.setTitle("提示");
        builder.setMessage("有新版本 " + deviceVersionUpgradeModel.getNewDeviceVersion() + " 是否更新");

        builder.setPositiveButton("是", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent(activity, FirmwareUpgradeActivity.class);
                intent.putExtra("deviceId", deviceModel.getDeviceId());
                // putExtra accepts the model only as a Serializable or Parcelable, so its type
                // must stay one of those.
                intent.putExtra("deviceVersion", deviceVersionUpgradeModel);
                // Request code 0. The calling activity's onActivityResult receives the upgrade
                // screen's result under that code.
                activity.startActivityForResult(intent, 0);
            }
        });

        builder.setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });

        CommPrompDialog updateDialog = builder.create();
        updateDialog.show();
    }
}
