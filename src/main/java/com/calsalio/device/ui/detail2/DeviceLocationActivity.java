/*
 * Lets the user view and change a device's room and nickname. The starter passes the model as the
 * "DeviceModel" extra, and onCreate reads it before initView fills the room label and name field
 * from it. Renaming is wired only when the share value is "2": losing focus with changed,
 * non-empty text calls DeviceManager.renameDevice. Tapping the room label opens RoomListActivity
 * for a result, again only for share "2", otherwise it shows a no-privilege toast.
 * onActivityResult sends the picked room to DeviceManager.setDeviceRoom and updates the label only
 * on success.
 */
package com.calsalio.device.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.ClearEditText;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.device.R;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.room.model.RoomModel;
import com.calsalio.room.ui.RoomListActivity;

public class DeviceLocationActivity extends BaseActivityWithProxy {


    TextView       mDeviceLocation;
    ClearEditText  mDeviceName;
    DeviceModel    mDeviceModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_location);
        // Read before initView, which uses the model to fill both fields.
        if (getIntent() != null) {
            mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        }
        initView();
    }

    private void initView() {
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(R.string.device_location);
        topBar.setUpNavigateMode();
        mDeviceLocation = (TextView) findViewById(R.id.plugin_location);
        mDeviceName = (ClearEditText) findViewById(R.id.plugin_nick_name);
        mDeviceLocation.setText(mDeviceModel.getRoomName());
        // The field starts with the stored name, and the focus listener compares against
        // getDeviceName, so leaving the field unedited sends nothing.
        mDeviceName.setText(mDeviceModel.getDeviceName());
        // Registered before the share check so a tap always gets a response; onClick chooses
        // between the room picker and the no-privilege toast.
        mDeviceLocation.setOnClickListener(this);
        // Devices whose share value is not "2" (shared with this user) keep the name unwired, so
        // leaving the field never triggers a rename.
        if(mDeviceModel != null && !"2".equals(mDeviceModel.getShare())){
            return;
        }
        mDeviceName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field empty shows a toast and takes focus back, so an empty name is
                // never sent to renameDevice.
                if (!hasFocus && TextUtils.isEmpty(mDeviceName.getText().toString())) {
                    Toast.makeText(DeviceLocationActivity.this, "名称不能为空", Toast.LENGTH_SHORT).show();
                    mDeviceName.requestFocus();
                }else if(!hasFocus && !mDeviceName.getText().toString().equals(mDeviceModel.getDeviceName())){
                    DeviceManager.getInstance().renameDevice(new ICallback<String>() {
                        @Override
                        public void onSuccess(String cmd, int index) {
                            CommonToast.showShortToast(DeviceLocationActivity.this,getString(R.string.successfully_changed_the_device_name));
                            hideDialog();
                        }

                        @Override
                        public void onFailure(int errorNo, String errorMsg, int index) {
                            // The dialog is hidden on both outcomes, so neither path leaves it
                            // showing.
                            hideDialog();
                            CommonToast.showShortToast(DeviceLocationActivity.this,getString(R.string.failed_to_modify_the_device_name));
                        }
                    }, mDeviceModel,mDeviceName.getText().toString());
                }
            }
        });
    }


    /**
     * Same contract as the detail screen's starter: null is rejected, and the model travels under
     * the "DeviceModel" key that onCreate reads.
     */
    public static void startDeviceLocationActivity(Context context, DeviceModel deviceModel) {
        if (deviceModel == null) {
            throw new IllegalArgumentException("参数错误，deviceModel无能为空");
        }
        Intent intent = new Intent(context, DeviceLocationActivity.class);
        intent.putExtra("DeviceModel", deviceModel);
        context.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        if(mDeviceModel != null && "2".equals(mDeviceModel.getShare())){
            // The current room id is passed along to the room list; the result comes back through
            // onActivityResult.
            RoomListActivity.launchForResult(this,mDeviceModel.getRoomId());
        }else {
            CommonToast.showShortToast(this,getString(R.string.shared_device_no_priviliege));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the result code and RoomListActivity's request code must match, so cancelled picks
        // and unrelated results are ignored; the chosen room arrives as the "room" extra.
        if (resultCode == RESULT_OK && requestCode == RoomListActivity.REQUEST_CODE_ROOM) {
            final RoomModel roomModel = (RoomModel) data.getSerializableExtra("room");
            DeviceManager.getInstance().setDeviceRoom(new ICallback<String>() {
                @Override
                public void onSuccess(String o, int flag) {
                    // The label changes only after setDeviceRoom succeeds; on failure it keeps
                    // showing the previous room.
                    mDeviceLocation.setText(roomModel.getRoomName());
                }

                @Override
                public void onFailure(int errorId, String message, int flag) {
                }
            }, mDeviceModel, roomModel.getRoomId());
        }
    }
}
