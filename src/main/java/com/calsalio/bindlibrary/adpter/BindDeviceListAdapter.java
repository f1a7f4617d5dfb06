/*
 * Fills one list row per DeviceInfoModel with a display name and the subtype name.
 */
package com.calsalio.bindlibrary.adpter;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.model.DeviceInfoModel;

import java.util.List;

/***
 * 添加选项layout
 */

public class BindDeviceListAdapter extends CommonAdapter<DeviceInfoModel> {

    public BindDeviceListAdapter(Context context, List<DeviceInfoModel> items,
                                 int layoutId) {
        super(context, items, layoutId);
    }

    @Override
    public void bindView(MyViewHolder vh, DeviceInfoModel item) {

        // The second text is always the subtype name.
        String code = item.getDeviceSubtypeName();
        String name;
        // The name is the product code, or the product name if the code is empty, or the subtype
        // name if both are empty. For the code "CC-1001" (any case), the product name is shown
        // instead.
        if (TextUtils.isEmpty(item.getProductCode())) {
            name = item.getProductName();
        } else {
            name = item.getProductCode();
        }
        if (TextUtils.isEmpty(name))
            name = code;

        if (name.equalsIgnoreCase("CC-1001")) {
            name = item.getProductName();
        }

        vh.setText(R.id.device_name,
                name);

        vh.setText(R.id.device_seri_id, code);

    }
}
