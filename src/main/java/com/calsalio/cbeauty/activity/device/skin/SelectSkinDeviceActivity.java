/*
 * Shows a dialog-style grid of bound devices of type "31" and opens the skin test screen that
 * matches the tapped device's type and subtype. The online device set is copied into
 * CBeautyDeviceManager before the bound devices are read, and the grid position indexes straight
 * into deviceList. Back, or any touch that reaches the activity itself, closes it with a slide-out
 * animation.
 */
package com.calsalio.cbeauty.activity.device.skin;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.adapter.GrideDeviceAdapter;
import com.calsalio.cbeauty.common.util.AppTools;
import com.calsalio.cbeauty.common.widget.linearview.LinearGrideView;
import com.calsalio.cbeauty.manager.CBeautyDeviceManager;
import com.calsalio.cbeauty.model.device.BaseDeviceModel;
import com.calsalio.device.biz.DeviceManager;
import com.calsalio.device.model.DeviceModel;

import java.util.List;

public class SelectSkinDeviceActivity extends Activity {
    /**
     * Same list and order that the adapter shows, so a grid position is a valid index here.
     */
    List<BaseDeviceModel> deviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_skin_device_dialog_layout);
        initDeviceGrid();
    }

    private void initDeviceGrid() {
        LinearGrideView skinDeviceGrideView = (LinearGrideView) findViewById(R.id.select_skin_device_grid);
        // Must run before getBoundDevicesByType, so the list is built from the current online set.
        CBeautyDeviceManager.getInstance().setDeviceDetailsSet(DeviceManager.getInstance().getOnlineDeviceSet());
        deviceList = CBeautyDeviceManager.getInstance().getBoundDevicesByType("31");
        GrideDeviceAdapter adapter = new GrideDeviceAdapter(deviceList, this);
        skinDeviceGrideView.setAdapter(adapter);
        skinDeviceGrideView.setOnItemClickListener(new LinearGrideView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position, int index, int columnTotal) {
                // The device id and the full DeviceModel go to the target screen under "device_id"
                // and "deviceModel".
                DeviceModel deviceModel = deviceList.get(position).getmDeviceDetailsModel();
                Bundle bundle = new Bundle();
                bundle.putString("device_id", deviceModel.getDeviceId());
                bundle.putSerializable("deviceModel", deviceModel);

                // Builds a key as "typeId_subtypeId"; for example type 31 with subtype 7 gives
                // "31_7" and opens TCLSkinTestActivity.
                if ("31_7".equals(deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId())) {
                    AppTools.startActivity(SelectSkinDeviceActivity.this, TCLSkinTestActivity.class, bundle, true, R.anim.push_in_right, R.anim.push_in_left);
                } else if ("31_6".equals(deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId())) {
                    AppTools.startActivity(SelectSkinDeviceActivity.this, BTSkinTestActivity.class, bundle, true, R.anim.push_in_right, R.anim.push_in_left);
                } else if ("31_8".equals(deviceModel.getDeviceTypeId() + "_" + deviceModel.getDeviceSubtypeId())) {
                    AppTools.startActivity(SelectSkinDeviceActivity.this, XXBTSkinTestActivity.class, bundle, true, R.anim.push_in_right, R.anim.push_in_left);
                } else {
                    // Any other subtype, or a null subtype that gives "31_null", falls through to
                    // SkinTestActivity.
                    AppTools.startActivity(SelectSkinDeviceActivity.this, SkinTestActivity.class, bundle, true, R.anim.push_in_right, R.anim.push_in_left);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press closes the dialog; key repeats from a held button go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Grid taps are handled by the grid view, so touches that reach the activity, such as on
        // the area around the grid, close the dialog.
        this.finish();
        return true;
    }

    @Override
    public void finish() {
        super.finish();

        //设置界面切换动画
        this.overridePendingTransition(R.anim.cb_push_bottom_out, 0);
    }
}
