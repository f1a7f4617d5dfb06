/*
 * Carries out the actions of a device detail screen by opening other screens, calling
 * DeviceManager, or showing a toast. Each method gets the calling Activity, used both to start
 * screens and to show toasts, plus the device id; unbinding and firmware update look the device up
 * in DeviceManager's device map.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;
import android.content.Intent;

import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.detail.VersionManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.room.ui.RoomListActivity;

public class HetDeviceDetailCallback implements IDeviceDetialCallback {

    /**修改设备名称**/
    @Override
    public void modifyName(Activity activity, String deviceName, String deviceId, String deviceMac) {
        // The fourth argument, deviceMac, is not used; the rename screen returns its result to
        // activity.
        ModifyDeviceNameActivity.startModifyDeviceNameActivityForResult(activity,deviceName,deviceId);

    }
    /**修改位置**/
    @Override
    public void modifyRoom(Activity activity, String deviceId) {
        RoomListActivity.launchForResult(activity,deviceId);
    }
    /**操作记录**/
    @Override
    public void operationRecord(Activity activity, String deviceId) {
        // Shows only the R.string.expected toast; no screen is opened.
        CommonToast.showShortToast(activity,activity.getResources().getString(R.string.expected));
    }
    /**授权记录**/
    @Override
    public void devicePermission(Activity activity, String deviceId) {
        Intent intent = new Intent(activity, AccessControlActivity.class);
        // Started without a result, unlike the rename and room screens.
        intent.putExtra("DeviceId", deviceId);
        activity.startActivity(intent);
    }
    /**解除绑定**/
    @Override
    public void deviceDisConn(final Activity activity, String deviceId) {
        // The device must be in DeviceManager's map, or get returns null and getShare throws
        // NullPointerException.
        final String share = DeviceManager.getInstance().getDeviceMap().get(deviceId).getShare();
        // Share value "2" unbinds the device; any other value, including null, removes the share
        // instead.
        if("2".equals(share)){// 解绑
            DeviceManager.getInstance().unbindDevice(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int id) {
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unbind_success));
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    // Failure toasts append the code and error text straight after the message,
                    // with no separator.
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unbind_failure) + code+error);
                }
            },deviceId);
        }else{//取消分享
            DeviceManager.getInstance().unshareDevice(new ICallback<String>() {
                @Override
                public void onSuccess(String response, int id) {
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unshared_success));
                }

                @Override
                public void onFailure(int code, String error, int id) {
                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unshared_failure) + code+error);
                }
            }, deviceId);
        }


    }
    /**设备客服**/
    @Override
    public void deviceService(Activity activity, String deviceId) {
        // Same placeholder toast as operationRecord.
        CommonToast.showShortToast(activity,activity.getResources().getString(R.string.expected));
    }

    @Override
    public void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel upgradeModel) {
        // model is null if the id is not in the map and is passed to VersionManager as is.
        DeviceModel model = DeviceManager.getInstance().getDeviceMap().get(deviceId);
        VersionManager.showUpgradeDialog(activity,upgradeModel,model);
    }

}
