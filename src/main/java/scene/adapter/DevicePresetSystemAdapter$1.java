package scene.adapter;

import android.view.View;

import com.calsalio.device.R;

import scene.model.custom.SystemSceneDetaiActionModel;

class DevicePresetSystemAdapter$1 implements View.OnClickListener {
    final DevicePresetSystemAdapter outerAdapter;
    final SystemSceneDetaiActionModel model;

    DevicePresetSystemAdapter$1(DevicePresetSystemAdapter adapter, SystemSceneDetaiActionModel model) {
        outerAdapter = adapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        // Passes the delete button's id and the item captured when the row was bound.
        // deleteListener must already be set.
        outerAdapter.deleteListener.onDelete(R.id.delete_tv_btn, model);
    }
}
