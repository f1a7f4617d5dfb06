/*
 * Serves as the app's single device-detail callback, extending HetDeviceDetailCallback and
 * obtained only through getInstance. Most detail actions pass straight to the parent class. The
 * permission action shows a toast and the service action shows a prompt dialog. Disconnecting
 * first asks for confirmation. Then, depending on the current user and the device's share value,
 * it either unbinds the device or deletes this user's authorisation. On success it posts an
 * EventBus event, starts MainActivity and finishes the calling activity; on failure it only shows
 * a toast with the server message.
 */
package com.calsalio.cbeauty.activity.device.base;

import android.app.Activity;

import com.calsalio.account.manager.UserManager;
import com.calsalio.account.model.UserModel;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.MainActivity;
import com.calsalio.cbeauty.common.util.ToastUtil;
import com.calsalio.cbeauty.widget.PromptDialog;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.api.DeviceAuthApi;
import com.calsalio.device.api.DeviceBindApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.UnBindEvent;
import com.calsalio.device.biz.event.UnSharedEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.device.ui.detail.HetDeviceDetailCallback;

import java.util.Map;

import de.greenrobot.event.EventBus;

public class CBeautyDeviceDetailCallback extends HetDeviceDetailCallback {

    /**
     * 私有单例
     */
    private static CBeautyDeviceDetailCallback instance = null;

    /**
     * 双重检查加锁，注意锁定对象
     */
    public static CBeautyDeviceDetailCallback getInstance() {
        // The first check runs without the lock, so later calls skip synchronisation. The second
        // check inside the lock keeps two threads that both saw null from each creating an
        // instance.
        if (instance == null) {
            synchronized (CBeautyDeviceDetailCallback.class) {
                if (instance == null) {
                    instance = new CBeautyDeviceDetailCallback();
                }
            }
        }
        return instance;
    }

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private CBeautyDeviceDetailCallback() {
    }

    /**
     * Delegates unchanged to the parent class, as do modifyRoom, deviceVersion and
     * operationRecord.
     */
    @Override
    public void modifyName(Activity activity, String deviceId, String deviceName , String mac) {
        super.modifyName(activity, deviceId, deviceName , mac);
    }

    @Override
    public void modifyRoom(Activity activity, String deviceId) {
        super.modifyRoom(activity, deviceId);
    }

    @Override
    public void deviceVersion(Activity activity, String deviceId, DeviceVersionUpgradeModel deviceVersionUpgradeModel) {
        super.deviceVersion(activity, deviceId, deviceVersionUpgradeModel);
    }

    @Override
    public void devicePermission(Activity activity, String deviceId) {
        // Ignores deviceId and only shows the function_no_realize_prompt toast.
        ToastUtil.showToast(activity, activity.getString(R.string.function_no_realize_prompt));
    }

    @Override
    public void deviceService(Activity activity, String deviceId) {
        // Shows the phone_number text with cancel and i_know buttons; the callback argument is
        // null, so no action is attached here to either button.
        PromptDialog.showDialog(activity,
                activity.getResources().getString(R.string.prompt),
                activity.getResources().getString(R.string.phone_number),
                activity.getResources().getString(R.string.cancel),
                activity.getResources().getString(R.string.i_know), null);
    }

    @Override
    public void deviceDisConn(final Activity activity,final String mDeviceCode) {

        // All unbind work sits in this callback's onSuccess; its onFailure is empty, so that path
        // leaves the device untouched.
        PromptDialog.showDialog(activity, activity.getString(R.string.prompt),
                activity.getString(R.string.are_you_sure_undind),
                activity.getString(R.string.cancel),
                activity.getString(R.string.sure), new ICallback<String>() {
                    @Override
                    public void onSuccess(final String data, final int flag) {
                        // The device map and user are read when the callback runs, not when the
                        // dialog opens, so they reflect the state at that moment.
                        Map<String, DeviceModel> mDeviceMap = DeviceManager
                                .getInstance().getDeviceMap();
                        UserModel user = UserManager.getInstance().getCurrentUser();

                        // Share value "2" goes to a full unbind, as does a missing user or map.
                        // Any other share value deletes only this user's authorisation.
                        // A code absent from the map also goes to a full unbind.
                        if (user == null || mDeviceMap == null
                                || mDeviceMap.get(mDeviceCode) == null
                                || "2".equals(mDeviceMap.get(mDeviceCode).getShare())) {
                            // Unbinding is keyed only by the device code, with no user id.
                            DeviceBindApi.unbindDevice(new ICallback<String>() {
                                @Override
                                public void onSuccess(String data, int flag) {
                                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unbind_success));
                                    UnBindEvent unBindEvent = new UnBindEvent();
                                    // The event is posted before the screen is left, so
                                    // subscribers hear of the unbind first.
                                    EventBus.getDefault().post(unBindEvent);

                                    // Opens MainActivity and closes the detail activity, so the
                                    // user does not remain on this screen after a successful
                                    // unbind.
                                    MainActivity.start(activity);
                                    activity.finish();
                                }

                                @Override
                                public void onFailure(int code, String msg, int flag) {
                                    // The server message is appended to the failure text, and the
                                    // activity stays open.
                                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unbind_failure) + msg);
                                }
                            }, mDeviceCode);
                        } else {
                            // user is non-null here, because a null user always takes the unbind
                            // branch above.
                            DeviceAuthApi.deleteAuth(new ICallback<String>() {
                                @Override
                                public void onSuccess(String data, int flag) {
                                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unshared_success));
                                    // Posts UnSharedEvent rather than UnBindEvent, so subscribers
                                    // can tell a removed share from a full unbind.
                                    UnSharedEvent event = new UnSharedEvent();
                                    EventBus.getDefault().post(event);
                                    MainActivity.start(activity);
                                    activity.finish();
                                }

                                @Override
                                public void onFailure(int code, String msg, int flag) {
                                    CommonToast.showShortToast(activity,activity.getResources().getString(R.string.unshared_failure) + msg);
                                }
                            }, mDeviceCode, user.getUserId());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg, int flag) {
                    }
                });
    }

    @Override
    public void operationRecord(Activity activity, String deviceId) {
        super.operationRecord(activity, deviceId);
    }
}
