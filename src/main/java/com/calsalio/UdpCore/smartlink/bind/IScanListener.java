package com.calsalio.UdpCore.smartlink.bind;

import com.calsalio.wifi.common.model.DeviceModel;

public interface IScanListener {
    void onFind(DeviceModel device);

    void onScanProgress(int percent);
}
