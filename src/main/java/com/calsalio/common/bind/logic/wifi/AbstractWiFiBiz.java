/*
 * Base for WiFi bind flows over BaseBiz: it hands context and service type to the base class and
 * makes setWifiPassword and onDevicesFound no-ops that subclasses may override.
 */
package com.calsalio.common.bind.logic.wifi;

import android.content.Context;

import com.calsalio.common.bind.logic.BaseBiz;
import com.calsalio.common.bind.logic.model.DeviceModel;

import java.util.List;

public abstract class AbstractWiFiBiz extends BaseBiz {

    public AbstractWiFiBiz(Context mContext, int smartServiceType) {
        super(mContext, smartServiceType);
    }

    @Override
    public  void setWifiPassword(String password){};

    @Override
    public void onDevicesFound(List<DeviceModel> deviceModelList, String sessionKey) {
    };
}
