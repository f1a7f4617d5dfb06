/*
 * Supplies the Wi-Fi, BLE and HTTP callbacks, each of which may throw, plus the BindNeedModel.
 */
package com.calsalio.common.bind.logic.maneger;

import com.calsalio.common.bind.logic.IHttpCallBack;
import com.calsalio.common.bind.logic.ble.IBleCallBack;
import com.calsalio.common.bind.logic.model.BindNeedModel;
import com.calsalio.common.bind.logic.wifi.IWiFiCallBack;

public interface IBindManager<T,E> {

    IWiFiCallBack<T, E> getWiFiCallBack() throws Exception;

    IBleCallBack<E> getBleCallBack() throws Exception;

    IHttpCallBack getHttpCallBack() throws Exception;

    BindNeedModel getBindNeedModel();

}
