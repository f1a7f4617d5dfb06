/*
 * Fills one scan-result row per DeviceModel with an icon, name, MAC and checkbox state.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;

import com.calsalio.bindlibrary.R;
import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.List;

/***
 * 添加选项layout
 */

public class BindDeviceScanAdapter extends CommonAdapter<DeviceModel> {

    public BindDeviceScanAdapter(Context context, List<DeviceModel> items,
                                 int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(MyViewHolder vh, DeviceModel item) {
        if (item.getModuleType() == 2) {
        }
        // A null icon URL leaves the view's current image in place, because setImageUrl skips
        // null.
        vh.setImageUrl(R.id.iv_wifi_name_e, getIconUrl(item));
        vh.setText(R.id.tv_device_name, item.getDeviceName());
        vh.setText(R.id.tv_device_mac, item.getDeviceMac());
        // The checkbox reflects the model's isbCheck flag on every bind.
        vh.setChecked(R.id.select_device, item.isbCheck());
    }

    private String getIconUrl(DeviceModel item) {
        if (item != null) {
            return item.getDeviceIcon();
        } else
            return null;
    }
}
