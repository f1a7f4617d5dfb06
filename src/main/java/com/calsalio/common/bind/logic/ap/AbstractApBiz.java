/*
 * Base for AP-mode binding. On construction it creates and starts a WiFiTools instance with the
 * LSConfigure_ prefix, aimed at the SSID from Utils.getSSid, with this object as its ApCallBack.
 */
package com.calsalio.common.bind.logic.ap;

import android.content.Context;

import com.calsalio.common.bind.logic.BaseBiz;
import com.calsalio.common.bind.logic.ap.tool.ApTool;
import com.calsalio.common.bind.logic.ap.tool.util.WiFiTools;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.utils.Utils;

public abstract class AbstractApBiz extends BaseBiz implements ApTool.ApCallBack<DeviceModel> {
    protected WiFiTools wifiTools;


    public AbstractApBiz(Context context) {
        super(context);
        initWiFiTools(context);
    }

    public AbstractApBiz(Context context, int type) {
        super(context, type);
        initWiFiTools(context);
    }

    /**
     * Both constructors run this, so wifiTools is already started before a subclass constructor
     * body runs; the callback is set before start.
     */
    private void initWiFiTools(Context context) {
        wifiTools = new WiFiTools(context);
        wifiTools.setPrefix("LSConfigure_");
        wifiTools.setCallBack(this);
        wifiTools.setTargetSsid(Utils.getSSid(context));
        wifiTools.start();
    }

    @Override
    public void setWifiPassword(String psw) {

    }
}
