/*
 * Base for screens that show the device-type catalog. initHead shows a progress message and calls
 * refreshDevices, which hands a listener to bindManager's HTTP callback. On success the parsed
 * JSON replaces deviceList; on failure a toast is shown. Both paths end in loaded(), which
 * dismisses the progress and calls onDevicesLoaded on the UI thread.
 */
package com.calsalio.bindlibrary.biz;

import com.google.gson.reflect.TypeToken;
import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备类型目录：从云端取设备类型列表放进 deviceList，取完在主线程回调 onDevicesLoaded
 */
public abstract class _BindMainActivity extends BindBaseActivity {

    /**
     * Subclasses read this list in onDevicesLoaded; a failed refresh leaves the previous contents
     * in place.
     */
    protected List<DeviceInfoModel> deviceList = new ArrayList<>();

    /**
     * 首次进入时加载目录
     */
    protected void initHead() {
        showProgress("加载中...");
        refreshDevices();
    }

    protected void refreshDevices() {
        try {
            bindManager.getHttpCallBack().cancelRequest(new IHttpReqListener() {
                @Override
                public void onSuccess(int reqCode, Object result) {
                    List<DeviceInfoModel> list = GsonTool.getGson().fromJson((String) result,
                            new TypeToken<List<DeviceInfoModel>>() {
                            }.getType());
                    // Clearing before adding replaces the list instead of appending, and a null
                    // parse result (such as JSON "null") leaves it empty.
                    deviceList.clear();
                    if (list != null) {
                        deviceList.addAll(list);
                    }
                    loaded();
                }

                @Override
                public void onFailure(int reqCode, Object msg) {
                    showToast(String.valueOf(msg));
                    loaded();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }

    private void loaded() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                onDevicesLoaded();
            }
        });
    }

    protected abstract void onDevicesLoaded();
}
