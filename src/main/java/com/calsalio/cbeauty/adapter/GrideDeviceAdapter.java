/*
 * Binds devices into cb_bind_device_item cells, showing the title, the product icon and the online
 * state. Online state is shown through the text's selected state, and offline state through an
 * overlay on the icon. Each cell first has its text color, selected state and overlay reset. A
 * device with no nested DeviceModel has a null status and keeps that reset state.
 */
package com.calsalio.cbeauty.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperAdapter;
import com.calsalio.cbeauty.common.baseadapter.absListView.HelperHolder;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.model.device.BaseDeviceModel;
import com.calsalio.device.model.DeviceModel;

import java.util.List;

public class GrideDeviceAdapter extends HelperAdapter<BaseDeviceModel> {

    public GrideDeviceAdapter(List<BaseDeviceModel> lstData, Context c) {
        super(lstData, c, R.layout.cb_bind_device_item);
    }

    @Override
    public void convert(HelperHolder holder, int i, BaseDeviceModel dmbase) {
        TextView txtDevice = (TextView) holder.getView(R.id.device_txt);
        SimpleDraweeView deviceIcon = (SimpleDraweeView) holder.getView(R.id.device_icon);
        if (dmbase != null) {
            txtDevice.setText(dmbase.getTitle());
            DeviceModel dm = dmbase.getmDeviceDetailsModel();
            String status = null;
            if (dm != null) {//网络设备
                status = dm.getOnlineStatus();
                // The icon is only set for a non-empty URL; otherwise the cell keeps the image it
                // already had.
                if ( !StringUtil.isNullOrEmpty(dm.getProductIcon()) )
                    deviceIcon.setImageURI(Uri.parse(dm.getProductIcon()));
            }
            String deviceId = dmbase.getDeviceTypeId();
            // The text color, selected state and overlay are reset for each row; the status
            // check below then marks online or offline devices.
            txtDevice.setTextColor(context.getResources().getColor(R.color.textcolor_66));
            txtDevice.setSelected(false);
            deviceIcon.getHierarchy().setControllerOverlay(null);
            // Example: status "1" or "0" selects the text, any other non-empty status adds the
            // offline overlay, and an empty status or type id leaves the reset state.
            if (!TextUtils.isEmpty(status) && !TextUtils.isEmpty(deviceId)) {//有在线状态的网络设备
                if (status.equals("1") || status.equals("0")) {
                    txtDevice.setSelected(true);
                } else {//离线网络设备
                    txtDevice.setSelected(false);
                    deviceIcon.getHierarchy().setControllerOverlay(context.getResources().getDrawable(R.drawable.device_offline_overlay));
                }
            }
        }
    }
}
