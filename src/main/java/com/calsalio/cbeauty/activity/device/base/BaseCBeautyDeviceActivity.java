/*
 * Base screen for natively drawn devices. It reads the device id and serialized DeviceModel from
 * the launching intent, then builds a DeviceUpdateProxy and a DeviceSubmitProxy that take this
 * activity as their view and parser. Each lifecycle step from onStart to onDestroy is forwarded to
 * both proxies. The title bar's right area opens DeviceDetailActivity with extra rows: subclass
 * rows from addHelpItems, followed by one help row that opens a web help page chosen by the
 * device's type and subtype ids.
 */
package com.calsalio.cbeauty.activity.device.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calsalio.cbeauty.R;
import com.calsalio.cbeauty.activity.UsersBrowseActivity;
import com.calsalio.cbeauty.base.BaseCbueatyActivity;
import com.calsalio.cbeauty.common.util.StringUtil;
import com.calsalio.cbeauty.common.util.ViewUtil;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.device.biz.control.IDeviceUpdateView;
import com.calsalio.device.biz.control.ISubmitUpdateView;
import com.calsalio.device.biz.control.IUdpModelParser;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.ui.base.DeviceSubmitProxy;
import com.calsalio.device.ui.base.DeviceUpdateProxy;
import com.calsalio.device.ui.detail.AddViewModel;
import com.calsalio.device.ui.detail.DeviceDetailActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class  BaseCBeautyDeviceActivity
            extends BaseCbueatyActivity
            implements IDeviceUpdateView,
            ISubmitUpdateView,
            IUdpModelParser {

    /**
     * 升级信息获取与更新代理类
     */
    protected DeviceUpdateProxy updateProxy;

    /**
     * 提交数据交互接口代理类(数据更新)
     */
    public DeviceSubmitProxy submitProxy;

    /**
     * 设备对象
     */
    protected DeviceModel deviceModel;

    /**
     * 设备ID
     */
    public String deviceId;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        // The flag is set before super.onCreate so it is already in place while the base class's
        // onCreate runs.
        setEventBusEnabled(true);
        super.onCreate(saveInstanceState);
        // Both extras may be absent: deviceId then stays null, and deviceModel stays null, which
        // openDeviceHelp handles with a fallback path.
        deviceId = getIntent().getStringExtra("device_id");
        deviceModel = (DeviceModel) getIntent().getSerializableExtra("deviceModel");
        // The proxies are built here so they exist before onStart; onStart, onResume, onPause and
        // onStop call them without null checks, and only onDestroy clears them.
        updateProxy = new DeviceUpdateProxy(deviceId, this, this);
        submitProxy = new DeviceSubmitProxy(deviceId, this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateProxy.start();
        submitProxy.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateProxy.resume();
        submitProxy.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        updateProxy.pause();
        submitProxy.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        updateProxy.stop();
        submitProxy.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After destroy each proxy is set to null, so a second onDestroy pass skips it.
        if (updateProxy != null) {
            updateProxy.destory();
            updateProxy = null;
        }
        if (submitProxy != null) {
            submitProxy.destory();
            submitProxy = null;
        }
    }

    @Override
    protected void initView() {
        getTitleBar().setBackgroundColor(resolveColor(R.color.cb_water_oil_back));
        getTitleBar().applyDefaultStyle();
        setContentLayoutRes(R.mipmap.iv_more1);
        getTitleBar().setRightImageSize(17, 17);
    }

    @Override
    protected void initListener() {

    }


    /**
     * Builds the help row for the detail page: an inflated help layout at full width with a 12dp
     * top margin converted to pixels, placed at the given position, and opening the help page when
     * tapped.
     */
    final AddViewModel createHelpItem(int place) {
        AddViewModel addViewModel = new AddViewModel();
        addViewModel.child = layoutInflater.inflate(R.layout.setting_help_item, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.topMargin = (int) ViewUtil.dpToPx(context, 12f);// 12dp
        addViewModel.params = params;
        addViewModel.place = place;
        addViewModel.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDeviceHelp();
            }
        };
        return addViewModel;
    }

    @Override
    protected void initData() {

        // Each tap re-registers the shared detail callback and builds a fresh row list, so rows
        // are never carried over between taps.
        titleBar2.getRightLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceDetailActivity.setDeviceDetailCallback(CBeautyDeviceDetailCallback.getInstance());
                List<AddViewModel> list = new ArrayList<AddViewModel>();
                addHelpItems(list, 9);
                // The help row always comes after the subclass rows: with no extra rows it sits at
                // place 9, and with 2 extra rows it sits at place 11.
                list.add(createHelpItem(9 + list.size()));
                DeviceDetailActivity.startDeviceDetailActivity(context, deviceId, list);
            }
        });
    }

    /**
     * Hook for subclasses to append their own rows starting at the given place; the default adds
     * nothing.
     */
    public void addHelpItems(List<AddViewModel> addViewModelList,int place) {
    }

    //跳转到设备使用帮助
    public void openDeviceHelp() {
        String help=  "http://" + URL.cmsHost + "manages/mobile/cBeauty/deviceHelp/page/deviceHelp.html#/";
        String params ="";
        // With no model, or with either id empty, a fixed fallback path is used. Otherwise the ids
        // are joined with a dash, so type "5" and subtype "2" give a URL ending in
        // "deviceHelp.html#/5-2".
        if(deviceModel == null|| StringUtil.isEmpty(deviceModel.getDeviceTypeId())
                ||StringUtil.isEmpty(deviceModel.getDeviceSubtypeId())){
            params = "31-1";
        }else {
            String type=deviceModel.getDeviceTypeId();
            String subType = deviceModel.getDeviceSubtypeId();
            params =type+"-"+ subType;
        }
        String mHelpUrl = help+params;
        UsersBrowseActivity.launchWithTitle(context, UsersBrowseActivity.class, getString(R.string.setting_help_txt),mHelpUrl);
    }

}
