/*
 * Shows one device's detail screen: a header with icon, subtype name, model code, MAC and bind
 * date, rows for nickname, room, records, permission, after-sales and firmware version, and an
 * unbind or delete button. The static start methods put the device id, and optionally a label for
 * the after-sales row, into the intent. onCreate looks that id up in DeviceManager's device map
 * and fills the views from the model it finds. Row taps go to a static, replaceable
 * IDeviceDetialCallback, and some actions are refused unless the device's share value is "2". Each
 * onResume registers for events, checks firmware upgrade info and refreshes the device, and the
 * event handlers update the nickname and room rows later.
 */
package com.calsalio.device.ui.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.common.resource.widget.pop.CommPrompDialog;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.LogUtils;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.calsalio.common.utils.TimeUtils;
import com.calsalio.device.R;
import com.calsalio.device.api.DeviceRomUpgradeApi;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.biz.event.DeviceChangeEvent;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceVersionUpgradeModel;
import com.calsalio.room.manager.RoomChooseEvent;
import com.calsalio.room.manager.RoomListChangeEvent;
import com.calsalio.room.manager.RoomManager;
import com.calsalio.room.model.RoomModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备详情
 */
public class DeviceDetailActivity extends BaseActivityWithProxy {
    public static final String TAG = DeviceDetailActivity.class.getSimpleName();

    public static final String MODEL = "DEVICE_MODEL";
    /**
     * Static, so a callback set through setDeviceDetailCallback applies to every detail screen
     * opened afterwards; if it is null, onClick ignores every row tap except the "-1" device
     * toast.
     */
    private static IDeviceDetialCallback mDeviceDetailCallback = new HetDeviceDetailCallback();
    /**
     * Static hand-off from the three-argument start method to initView. It holds the caller's own
     * list object and is emptied and nulled in onDestroy, so the extra rows apply only until a
     * detail screen is destroyed.
     */
    private static List<AddViewModel> mAddViewModelList = new ArrayList<>();


    CommonTopBar mActionBar;//标题
    SimpleDraweeView mPluginPicon;//图片
    TextView mPluginName;//设备类型名称
    TextView mPluginStyleNum;//型号
    TextView mPluginMac;//mac
    ItemLinearLayout mPluginNickName;//设备昵称
    ItemLinearLayout mPluginLocation;//设备位置
    ItemLinearLayout mPluginRecord;//操作记录
    ItemLinearLayout mPluginPermission;//权限分配
    ItemLinearLayout mPluginAfterService;//售后
    Button mPluginUpdate;//删除 || 解绑
    LinearLayout mLinearLayout;
    TextView mPluginDate;//绑定日期
    ItemLinearLayout mPluginVersion;//版本

    /**
     * Snapshot taken from the device map in onCreate; the onClick share checks and the room-list
     * handler read this object, while the device-change handler reads the map again.
     */
    DeviceModel mDeviceModel;
    String mDeviceId;

    /**
     * Set by the firmware check only when the server reports a newer version and reset to null
     * otherwise; it is handed to the deviceVersion callback and to the upgrade dialog.
     */
    DeviceVersionUpgradeModel mNewVersion;

    /**
     * 设备详情跳转
     */
    public static void startDeviceDetailActivity(Context context, String deviceId, List<AddViewModel> mAddViewModelList) {
        // Stored before launching so that initView of the new screen can insert these rows; it
        // overwrites any list left by an earlier call.
        DeviceDetailActivity.mAddViewModelList = mAddViewModelList;
        startDeviceDetailActivity(context, deviceId);
    }

    /**
     * 设备详情跳转
     */
    public static void startDeviceDetailActivity(Context context, String deviceId) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        // The "device" key must match the one onCreate reads, or the screen opens blank.
        intent.putExtra("device", deviceId);
        context.startActivity(intent);
    }

    /**
     * Same launch, plus a label that onCreate puts on the after-sales row; it leaves the static
     * row list as it is.
     */
    public static void startDeviceDetailActivity(Context context, String deviceId, String serviceRightText) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("device", deviceId);
        intent.putExtra("service_right_text", serviceRightText);
        context.startActivity(intent);
    }


    //为插件设置回调
    public static void setDeviceDetailCallback(IDeviceDetialCallback callback) {
        mDeviceDetailCallback = callback;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mProxy.unregisterEventBus();
        // Clearing empties the caller's list too, since the field refers to the same list object;
        // nulling it stops the next screen from re-adding these rows.
        if (mAddViewModelList != null) {
            mAddViewModelList.clear();
            mAddViewModelList = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail);

        mDeviceId = getIntent().getStringExtra("device");
        String serviceRightText = getIntent().getStringExtra("service_right_text");
        initView();
        initTitleBar();

        // With no id, or an id not found in the device map, init is skipped. The header and rows
        // then stay blank, and mDeviceModel stays null, in which case onClick and the room-list
        // handler do nothing.
        if (mDeviceId != null) {
            mDeviceModel = DeviceManager.getInstance().getDeviceMap().get(mDeviceId);
            if (mDeviceModel != null) {
                init();
            }
        } else {
            LogUtils.log("DeviceDetail -- DeviceId must not be null");
        }

        // Runs whether or not the device was found, so the after-sales label appears even on a
        // blank screen.
        setPluginAfterServiceRightText(serviceRightText);
    }

    /**
     * True only when the device is in the map and its share value is anything other than "2", null
     * included. For example, share "1" gives true and the button reads delete, while share "2"
     * gives false and it reads unbind; a missing map or id gives false.
     */
    private boolean isShareDevice() {
        if (DeviceManager.getInstance().getDeviceMap() != null&&DeviceManager.getInstance().getDeviceMap().get(mDeviceId)!=null) {
            if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId) != null) {
                return !"2".equals(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getShare());
            }
        }
        return false;
    }

    private void initView() {
        mActionBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mPluginPicon = (SimpleDraweeView) findViewById(R.id.plugin_picon);
        mPluginName = (TextView) findViewById(R.id.plugin_name);
        mPluginStyleNum = (TextView) findViewById(R.id.plugin_style_num);
        mPluginMac = (TextView) findViewById(R.id.plugin_mac);

        mPluginNickName = (ItemLinearLayout) findViewById(R.id.plugin_nick_name);
        mPluginLocation = (ItemLinearLayout) findViewById(R.id.plugin_location);
        mPluginRecord = (ItemLinearLayout) findViewById(R.id.plugin_record);
        mPluginPermission = (ItemLinearLayout) findViewById(R.id.plugin_permission);
        mPluginAfterService = (ItemLinearLayout) findViewById(R.id.plugin_after_service);//售后
        mPluginVersion = (ItemLinearLayout) findViewById(R.id.plugin_version);//固件版本

        mPluginUpdate = (Button) findViewById(R.id.plugin_unbind);

        if (isShareDevice()) {//如果是共享设备
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_delete));
        } else {
            mPluginUpdate.setText(getResources().getString(R.string.device_detail_unbind));
        }
        mPluginDate = (TextView) findViewById(R.id.textview_binding_date);
        mLinearLayout = (LinearLayout) findViewById(R.id.layout_detail);

        mPluginNickName.setOnClickListener(this);
        mPluginLocation.setOnClickListener(this);
        mPluginPermission.setOnClickListener(this);
        mPluginRecord.setOnClickListener(this);
        mPluginAfterService.setOnClickListener(this);
        mPluginVersion.setOnClickListener(this);
        mPluginUpdate.setOnClickListener(this);

        // Each extra row is inserted at its own index in the detail layout, in list order, so
        // later insertions can shift rows added earlier.
        if (mAddViewModelList != null && mAddViewModelList.size() > 0) {
            for (AddViewModel model : mAddViewModelList) {
                addModelView(model);
            }
        }
    }


    private void init() {
        // With an empty icon string the image view keeps whatever its layout shows.
        if (!TextUtils.isEmpty(mDeviceModel.getProductIcon())) {
            mPluginPicon.setImageURI(getDeviceIcon());
        }
        // Concatenating with "" turns a null subtype name into the text "null" instead of
        // throwing.
        mPluginName.setText("" + mDeviceModel.getDeviceSubtypeName());
        mPluginStyleNum.setText(getString(R.string.model) + ":" + mDeviceModel.getProductCode());
        mPluginMac.setText(getString(R.string.mac) + ":" + mDeviceModel.getMacAddress());
        try {
            // If the bind time cannot be parsed, the trace is printed and the date view keeps its
            // layout text.
            mPluginDate.setText(getString(R.string.binding_date) + ":" + TimeUtils.formatDate(mDeviceModel.getBindTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        String deviceName = mDeviceModel.getDeviceName();
        //设备名称超过8位时截取前8位显示
        int length = deviceName.length();
        // Worked example: a 14-character name such as "LivingRoomLamp" shows as "LivingRo"; a name
        // of 8 characters or fewer shows in full.
        mPluginNickName.setRightText(length > 8 ? deviceName.substring(0, 8) : deviceName);
        mPluginLocation.setRightText("" + mDeviceModel.getRoomName());
        //隐藏操作记录
        mPluginRecord.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Events are registered on every resume and unregistered only in onDestroy.
        mProxy.registerEventBus();
        // Shows the loading dialog first; both result branches of the check hide it again.
        checkFirmwareUpgradeVersion();

        DeviceManager.getInstance().refreshDeviceInfo(mDeviceId);
        //更新设备信息
        updateDeviceInfo();
    }

    /**
     * 更新设备信息
     */
    private void updateDeviceInfo() {

        DeviceManager.getInstance().fetchDeviceList(new ICallback<List<DeviceModel>>() {
            @Override
            public void onSuccess(List<DeviceModel> o, int flag) {

            }

            @Override
            public void onFailure(int errorId, String message, int flag) {

            }
        });

    }


    public void initTitleBar() {
        mActionBar.setTitle(R.string.equipment_detail);
        mActionBar.setUpNavigateMode();
    }

    /**
     * Rows built without layout params get the default row height from addView below.
     */
    private void addModelView(AddViewModel tempModel) {
        if (tempModel.params == null) {
            // 默认行高
            addView(tempModel.child, tempModel.place, tempModel.listener);
        } else {
            addView(tempModel.child, tempModel.place, tempModel.params, tempModel.listener);
        }
    }


    public void addView(View child, int placeRow, View.OnClickListener listener) {
        // 默认行高
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.plugin_item_default_height));
        addView(child, placeRow, layoutParams, listener);
    }

    /**
     * placeRow is the child index in the detail LinearLayout, so inserting moves the rows below it
     * down one place. The listener is set only when it is non-null, which keeps any listener
     * already set on the child.
     */
    public void addView(View child, int placeRow, LinearLayout.LayoutParams params, View.OnClickListener listener) {
        if (listener != null) {
            child.setOnClickListener(listener);
        }
        mLinearLayout.addView(child, placeRow, params);
    }


    @Override
    public void onClick(View v) {
        if (mDeviceModel == null) {
            return;
        }
        // The device with id "-1" gets a toast for every row and for the button, and no callback
        // is called.
        if (mDeviceModel.getDeviceId().equals("-1")) {
            CommonToast.showShortToast(this, getResources().getString(R.string.experience_device_no_function));
            return;
        }
        if (mDeviceDetailCallback != null) {
            int id = v.getId();
            if (id == R.id.plugin_nick_name) {//修改昵称
                // Passes the nickname as shown, which after init may be cut to 8 characters.
                mDeviceDetailCallback.modifyName(this, mPluginNickName.getRightText(), mDeviceModel.getDeviceId(), mDeviceModel.getRoomId());
            } else if (id == R.id.plugin_location) {//位置
                // Only share value "2" may change the room or assign permissions; any other value
                // gets the no-privilege toast.
                if (mDeviceModel.getShare().equals("2")) {
                    mDeviceDetailCallback.modifyRoom(this, mDeviceModel.getRoomId());
                } else {
                    CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
                }
            } else if (id == R.id.plugin_permission) {//权限分配
                if (mDeviceModel.getShare().equals("2")) {
                    mDeviceDetailCallback.devicePermission(this, mDeviceModel.getDeviceId());
                } else {
                    CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
                }
            } else if (id == R.id.plugin_unbind) {//解绑设备 || 删除分享设备
                mDeviceDetailCallback.deviceDisConn(this, mDeviceModel.getDeviceId());//解绑 指令,移除
            } else if (id == R.id.plugin_record) {//操作记录
                mDeviceDetailCallback.operationRecord(this, mDeviceModel.getDeviceId());
            } else if (id == R.id.plugin_after_service) {//售后
                mDeviceDetailCallback.deviceService(this, mDeviceModel.getDeviceId());
            } else if (id == R.id.plugin_version) {//固件
                // Uses isShareDevice, which reads the map's current model rather than the
                // snapshot, with the same rule: only share "2" reaches the firmware callback.
                if (!isShareDevice()) {//如果不是共享设备
                    mDeviceDetailCallback.deviceVersion(this, mDeviceModel.getDeviceId(), mNewVersion);
                } else {
                    CommonToast.showShortToast(this, getString(R.string.shared_device_no_priviliege));
                }
            }
        }
    }


    private Uri getDeviceIcon() {
        // The product icon string is used as the full image URI.
        return Uri.parse(mDeviceModel.getProductIcon());
    }


    @Deprecated
    private Uri getDeviceIcon(DeviceModel deviceModel) {
        // Builds icon/brand/type/subtype/android/1280x720/ and then appends the file name 7.png,
        // for example base/1/2/3/android/1280x720/7.png.
        String url =
                deviceModel.getProductIcon()
                        + "/"
                        + deviceModel.getDeviceBrandId()
                        + "/"
                        + deviceModel.getDeviceTypeId()
                        + "/"
                        + deviceModel.getDeviceSubtypeId()
                        + "/"
                        + "android" + "/1280x720/";
        url = url + "7" + ".png";

        Uri uri = Uri.parse(url);
        return uri;
    }


    private void checkFirmwareUpgradeVersion() {
        if (mDeviceModel != null) {
            showDialog();
            // The device id is the last argument; the callback runs when the check has finished.
            DeviceRomUpgradeApi.checkUpgrade(
                    new ICallback<String>() {
                        @Override
                        public void onSuccess(String o, int flag) {
                            hideDialog();
                            // Three outcomes: a parsed model with a current version shows it and
                            // saves it; a model without a current version clears the red dot and
                            // mNewVersion; a null response shows the locally saved version.
                            if (o != null) {
                                DeviceVersionUpgradeModel model = GsonUtil.getGson().fromJson(o, DeviceVersionUpgradeModel.class);
                                if (model != null && model.getOldDeviceVersion() != null) {
                                    // 显示当前固件版本并保存到本地
                                    mPluginVersion.showRightText("V" + model.getOldDeviceVersion());
                                    // Saved under "version-" plus the device id, so for device id
                                    // abc the key is version-abc; getFirmwareVersion reads this
                                    // key back when the check fails or returns nothing.
                                    SharePreferencesUtil.putString(DeviceDetailActivity.this, "version-" + mDeviceId, model.getOldDeviceVersion());
                                    if (model.getNewDeviceVersion() != null) {
                                        // A red dot on the version row marks an available update,
                                        // and the model is kept so that a tap can pass it on.
                                        mPluginVersion.setDrawableRight(getResources().getDrawable(R.drawable.red_point));
                                        mNewVersion = model;
                                    } else {
                                        // 当前已是最新固件版本
                                        mPluginVersion.setDrawableRightDefault();
                                        mNewVersion = null;
                                    }
                                } else {
                                    mPluginVersion.setDrawableRightDefault();
                                    mNewVersion = null;
                                }
                            }else{
                                mPluginVersion.setDrawableRightDefault();
                                mPluginVersion.showRightText("V" + getFirmwareVersion());
                            }
                        }

                        @Override
                        public void onFailure(int errorId, String message, int flag) {
                            hideDialog();
                            //如果取模块固件版本失败，从本地拿最后一次版本
                            mNewVersion = null;
                            mPluginVersion.showRightText("V" + getFirmwareVersion());
                        }
                    },
                    mDeviceModel.getDeviceId());
        }
    }

    // 本地保存的固件版本, 没有时为 1.0.0
    final String getFirmwareVersion() {
        String str = SharePreferencesUtil.getString(this, "version-" + mDeviceId);
        // For a device whose version was never saved, the row shows V1.0.0.
        return str == null ? "1.0.0" : str;
    }

    /**
     * 固件更新
     */
    private void upgradHardware() {
        CommPrompDialog.Builder builder = null;
        // With no pending version a one-button "already latest" prompt is shown; otherwise a yes
        // or no prompt names the new version.
        if (mNewVersion == null) {
            builder = new CommPrompDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage("当前已经是最新版本");
            builder.setPositiveButton(
                    "确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        } else {
            builder = new CommPrompDialog.Builder(mContext);
            builder.setTitle("提示");
            builder.setMessage(
                    "有新版本 " + mNewVersion.getNewDeviceVersion() + " 是否更新");
            builder.setPositiveButton(
                    "是",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 启动固件更新
                            Intent intent = new Intent();
                            intent.setClass(DeviceDetailActivity.this, FirmwareUpgradeActivity.class);
                            intent.putExtra("deviceId", mDeviceModel.getDeviceId());
                            // Passing the model as an extra requires DeviceVersionUpgradeModel to
                            // be Serializable or Parcelable; FirmwareUpgradeActivity receives it
                            // under the deviceVersion key.
                            intent.putExtra("deviceVersion", mNewVersion);
                            startActivityForResult(intent, 0);
                        }
                    });

            builder.setNegativeButton(
                    "否",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

            builder.create().show();
        }
    }

    public void onEventMainThread(RoomChooseEvent whichLast) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on RESULT_OK with request code 111, and reads the chosen RoomModel from the
        // "room" extra.
        if (resultCode == RESULT_OK && requestCode == 111) {
            final RoomModel roomModel = (RoomModel) data.getSerializableExtra("room");
            // The location row changes only after the server accepts the move; on failure the old
            // room name stays.
            DeviceManager.getInstance().setDeviceRoom(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int flag) {
                    //把这个设备转移到对应的房间
                    mPluginLocation.setRightText(roomModel.getRoomName());
                }

                @Override
                public void onFailure(int errorId, String message, int flag) {
                }
            }, mDeviceModel, roomModel.getRoomId());
        }
    }

    /**
     * 设备变化
     */
    public void onEventMainThread(DeviceChangeEvent event) {
        // Events for other devices are ignored, as are events for a device no longer in the map
        // and events whose flag is 3.
        if (!event.deviceId.equals(mDeviceId)) {
            return;
        }
        if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId) == null) {
            return;
        }
        if(event.flag==3){
            return;
        }
        if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getDeviceName() != null) {
            // Unlike init, the full name is shown here without the 8-character cut.
            mPluginNickName.setRightText(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getDeviceName());
        }
        if (DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getRoomName() != null) {
            mPluginLocation.setRightText(DeviceManager.getInstance().getDeviceMap().get(mDeviceId).getRoomName());
        }
    }


    /**
     * 房间变化
     */
    public void onEventMainThread(RoomListChangeEvent event) {
        //判断设备的房间状态
        if (mDeviceModel == null) {
            return;
        }
        // The match uses the room id of the snapshot taken in onCreate, not the device map.
        List<RoomModel> models = RoomManager.getInstance().loadRooms();
        boolean isHaveRoomId = false;
        for (RoomModel model : models) {
            if (model.getRoomId().equals(mDeviceModel.getRoomId())) {
                isHaveRoomId = true;
            }
        }
        if (isHaveRoomId) {//原来的房间还在
        } else if (!models.isEmpty()) {//原来的房间被删除
            // When the device's room no longer exists, the device moves to the first room returned
            // by loadRooms. With no rooms left, nothing is moved.
            DeviceManager.getInstance().setDeviceRoom(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int flag) {
                    //把这个设备转移到对应的房间
                    mPluginLocation.setRightText(RoomManager.getInstance().loadRooms().get(0).getRoomName());
                }

                @Override
                public void onFailure(int errorId, String message, int flag) {
                }
            }, mDeviceModel, RoomManager.getInstance().loadRooms().get(0).getRoomId());
        }
    }

    private void setPluginAfterServiceRightText(String str) {
        if (str != null) {
            // A null label leaves the row's right text as the layout set it.
            mPluginAfterService.setRightText(str);
        }
    }
}
