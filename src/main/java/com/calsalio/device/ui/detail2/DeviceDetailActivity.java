/*
 * Shows a device's detail screen. The static starter requires a non-null DeviceModel and puts it
 * into the Intent under the "DeviceModel" key. onCreate reads it back before initView binds the
 * views to it. The activity registers itself as the click listener for the header and permission
 * rows, and a header tap opens the location screen for the same model.
 */
package com.calsalio.device.ui.detail2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.common.base.BaseActivityWithProxy;
import com.calsalio.common.resource.widget.CommonTopBar;
import com.calsalio.common.resource.widget.ItemLinearLayout;
import com.calsalio.device.R;
import com.calsalio.device.model.DeviceModel;

public class DeviceDetailActivity extends BaseActivityWithProxy {

    public static final String        TAG = DeviceDetailActivity.class.getSimpleName();
    CommonTopBar       mCommonTopBar;
    SimpleDraweeView   mPlugIcon;
    RelativeLayout     mDeviceDetailHead;
    ItemLinearLayout   mPluginPermission;
    DeviceModel        mDeviceModel;

    /**
     * Rejects a null model up front because initView reads the model's icon without checking it;
     * onCreate reads the extra back as a Serializable under the same key.
     */
    public static void startDeviceDetailActivity(Context context, DeviceModel deviceModel) {
        if (deviceModel == null) {
            throw new IllegalArgumentException("参数错误，deviceModel无能为空");
        }
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("DeviceModel", deviceModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_detail2);
        // The extra must be read before initView, which dereferences mDeviceModel when setting the
        // icon.
        if (getIntent() != null) {
            mDeviceModel = (DeviceModel) getIntent().getSerializableExtra("DeviceModel");
        }
        initView();
    }

    private void initView() {
        mCommonTopBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        mCommonTopBar.setTitle(R.string.equipment_detail);
        mCommonTopBar.setUpNavigateMode();
        mPlugIcon = (SimpleDraweeView) findViewById(R.id.plugin_icon);
        mDeviceDetailHead = (RelativeLayout) findViewById(R.id.device_detail_head);
        mPluginPermission = (ItemLinearLayout) findViewById(R.id.plugin_permission);

        // With no icon URL the drawee keeps whatever image its layout gives it.
        if (mDeviceModel.getProductIcon() != null) {
            mPlugIcon.setImageURI(Uri.parse(mDeviceModel.getProductIcon()));
        }

        // Both rows share this activity as their listener, so onClick tells them apart by view id.
        mDeviceDetailHead.setOnClickListener(this);
        mPluginPermission.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_detail_head) {
            // Passes the same model on, so the location screen edits the device this screen was
            // opened for.
            DeviceLocationActivity.startDeviceLocationActivity(this, mDeviceModel);
        } else if (id == R.id.plugin_permission) {
        }
    }
}
