package com.calsalio.UdpCore.smartlink.bind;

public interface IBindListener {
    void onBindProgress(int percent);

    /** result: HashMap of MAC to com.calsalio.wifi.common.model.DeviceModel with its bind status (1 bound). */
    void onBindFinish(Object result);
}
