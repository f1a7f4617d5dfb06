/*
 * Lists the products of the device type held in deviceInfo and opens the next bind step for the
 * one tapped. initData binds an adapter to the products list, then asks bindManager's HTTP
 * callback for products by type id. The result is parsed from JSON and swapped into the list on
 * the UI thread. initListener reads that same list by position, so the list and the adapter must
 * stay in step.
 */
package com.calsalio.bindlibrary.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.calsalio.bindlibrary.BindBaseActivity;
import com.calsalio.bindlibrary.R;
import com.calsalio.bindlibrary.adpter.BindDeviceListAdapter;
import com.calsalio.bindlibrary.model.DeviceInfoModel;
import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.utils.GsonTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 选中设备类型后列出它的产品，选一个产品进入配网：蓝牙产品直接搜索，WiFi 产品先输入密码
 */
public class BindDeviceSubTypeActivity extends BindBaseActivity {
    private final List<DeviceInfoModel> products = new ArrayList<>();
    private BindDeviceListAdapter adapter;
    private ListView listView;

    @Override
    protected CharSequence getHeadTitle() {
        // Falls back to a fixed title when no deviceInfo reached this screen.
        return deviceInfo == null ? "选择型号" : deviceInfo.getDeviceTypeName();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bind_subtype_layout;
    }

    @Override
    protected void onBackClick() {
        finish();
    }

    @Override
    protected void onSettingClick() {
    }

    @Override
    protected void initData() {
        hideSettingButton();
        listView = (ListView) findViewById(R.id.bind_subtype_list);
        // The adapter is given the products list itself, so later changes show after
        // notifyDataSetChanged without building a new adapter.
        adapter = new BindDeviceListAdapter(this, products, R.layout.bind_device_list_item);
        listView.setAdapter(adapter);
        if (deviceInfo == null) {
            // Without deviceInfo there is no type id to ask for, so the list stays empty and no
            // progress is shown.
            return;
        }
        showProgress("加载中...");
        try {
            // The type id is passed as text; for example, 5 becomes "5".
            bindManager.getHttpCallBack().requestUrl(deviceInfo.getDeviceTypeId() + "", new IHttpReqListener() {
                @Override
                public void onSuccess(int reqCode, final Object result) {
                    final List<DeviceInfoModel> list = GsonTool.getGson().fromJson((String) result,
                            new TypeToken<List<DeviceInfoModel>>() {
                            }.getType());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissProgress();
                            // Clearing and refilling on the UI thread right before
                            // notifyDataSetChanged keeps the list and the adapter in step.
                            products.clear();
                            if (list != null) {
                                products.addAll(list);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }

                @Override
                public void onFailure(int reqCode, Object msg) {
                    dismissProgress();
                    showToast(String.valueOf(msg));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            dismissProgress();
        }
    }

    @Override
    protected void initListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same products list the adapter shows.
                DeviceInfoModel product = products.get(position);
                openActivityWithExtra(product.getBindType() == 2 ? BindScanActivity.class : BindWifiActivity.class,
                        "DeviceInfoModel", product);
            }
        });
    }
}
