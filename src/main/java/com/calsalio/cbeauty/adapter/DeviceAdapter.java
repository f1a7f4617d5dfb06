/*
 * Binds a BaseDeviceModel into a device_item row: the name comes from the model, and the icon and
 * online state come from its nested DeviceModel. Status "1" or "0" counts as online, with green
 * text and the overlay cleared. Any other non-empty status shows offline text in red with an
 * offline overlay on the icon. If the model, its DeviceModel, the status or the device type id is
 * missing, nothing is written to the views that depend on it.
 */
package com.calsalio.cbeauty.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.model.device.BaseDeviceModel;
import com.calsalio.device.model.DeviceModel;

import java.util.List;

/**
 * 设备列表适配器
 */
public class DeviceAdapter extends HelperAdapter<BaseDeviceModel> {

    public DeviceAdapter(Context c, List<BaseDeviceModel> lstData) {
        super(lstData, c, R.layout.device_item);
    }

    @Override
    public void convert(HelperHolder holder, int i, BaseDeviceModel model) {
        // The row view itself is made not focusable.
        holder.getConvertView().setFocusable(false);
        SimpleDraweeView devicesIcon = (SimpleDraweeView) holder.getView(R.id.device_icon);
        TextView txtDevicesName = (TextView) holder.getView(R.id.device_name);
        TextView txtDevicesStatus = (TextView) holder.getView(R.id.device_status);
        if (model != null) {
            txtDevicesName.setText(model.getTitle());
            DeviceModel dm = model.getmDeviceDetailsModel();
            if (dm != null) {
                String productIcon = dm.getProductIcon();
                // A null icon string passes null to setImageURI instead of parsing it.
                devicesIcon.setImageURI(productIcon != null ? Uri.parse(productIcon) : null);
                String deviceId = model.getDeviceTypeId();
                String status = dm.getOnlineStatus();
                // Status text and overlay are only set when both the status and the device type id
                // are non-empty; the type id is not used otherwise.
                if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(deviceId)) {
                    // Example: status "0" takes this branch and shows online, while "2" takes the
                    // offline branch.
                    if (status.equals("1") || status.equals("0")) {
                        txtDevicesStatus.setText(R.string.device_online);
                        txtDevicesStatus.setTextColor(Color.parseColor("#54a50c"));
                        devicesIcon.getHierarchy().setControllerOverlay(null);
                    } else {
                        txtDevicesStatus.setText(R.string.device_offline);
                        txtDevicesStatus.setTextColor(Color.parseColor("#f45a4f"));
                        // The overlay is cleared on the online path, so a recycled row does not
                        // keep the offline overlay.
                        devicesIcon.getHierarchy().setControllerOverlay(context.getResources().getDrawable(R.drawable.device_offline_overlay));
                    }
                }
            }
        }
    }
}
