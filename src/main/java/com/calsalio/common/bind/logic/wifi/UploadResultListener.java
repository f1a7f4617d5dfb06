/*
 * Receives the result of one device's info upload from bindDevice. Success goes to
 * WiFiBindBiz.handleUploadResult along with the shared counter; failure logs the device MAC, posts
 * the error and sends code 7 without waiting for other devices.
 */
package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.Logc;

class UploadResultListener implements IHttpReqListener {
  /**
   * One-element array created once per bindDevice pass and shared by every listener from that
   * pass, so each device's result adds to one count.
   */
  final int[] counter;
  final WiFiBindBiz biz;
  final DeviceModel wifiEntity;

  UploadResultListener(WiFiBindBiz wiFiBindBiz, int[] counter, DeviceModel wifiEntity) {
    biz = wiFiBindBiz;
    this.counter = counter;
    this.wifiEntity = wifiEntity;
  }

  @Override
  public void onSuccess(int reqTag, Object object) {
    biz.handleUploadResult(reqTag ,counter, wifiEntity, object);
  }

  @Override
  public void onFailure(int reqTag, Object obj) {
          Logc.e("\u8bbe\u5907\u4fe1\u606f\u4e0a\u4f20\u670d\u52a1\u5668\u5931\u8d25:" + wifiEntity.getDeviceMac() + obj);
          biz.uploadFailCount++;
                  //通知错误
          biz.postMessage(MessageEventManager.getMessge(1048582, obj));
          //绑定异常
          biz.sendMessage(7, null);
          biz.uploadFailCount = 0;

  }
}
