/*
 * Binds each SceneDeviceModel row to its device name and room name, writing an empty string when
 * the room is null or empty so a recycled row shows no stale room.
 */
package scene.adapter;

import android.content.Context;

import com.calsalio.bindlibrary.adpter.MyViewHolder;
import com.calsalio.device.R;

import java.util.List;

import scene.model.custom.SceneDeviceModel;
import scene.utils.StringUtil;

public class DeviceActionsAdapter extends CommonAdapter<SceneDeviceModel> {

	public MyViewHolder lastHolder;

	public DeviceActionsAdapter(Context context, List mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(MyViewHolder helper, final SceneDeviceModel item) {
		if (helper != null) {
			// Holds the holder of the most recently bound row.
			lastHolder = helper;
		}
		helper.setText(R.id.name, item.getDeviceName());// 设备名称

		if (!StringUtil.isNullOrEmpty(item.getRoomName())) {// 设备房间名
			helper.setText(R.id.tv_right, item.getRoomName());
		} else {
			helper.setText(R.id.tv_right, "");
		}

	}

}
