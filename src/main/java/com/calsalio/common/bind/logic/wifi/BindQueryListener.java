/*
 * Handles the reply to one bind-status query for one device. A reply is stored on the device with
 * setJson and passed, with its tag, to WiFiBindBiz.handleQueryResult. A failed call moves the
 * device on through autoMatic(). With a request count of 60 or less, polling goes on via
 * setWaiting(true). Beyond that, polling for this device stops, the device joins queryFailCount,
 * and checkAllFinished decides whether the flow is over.
 */
package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.Logc;

class BindQueryListener implements IHttpReqListener {
  final WiFiBindBiz biz;
  final DeviceModel postBindDevice;

  BindQueryListener(WiFiBindBiz wiFiBindBiz, DeviceModel postBindDevice) {
  biz  = wiFiBindBiz;
  this.postBindDevice = postBindDevice;
  }

  @Override
  public void onSuccess(int reqTag, Object obj) {
          postBindDevice.setJson(obj);
          biz.handleQueryResult(reqTag, postBindDevice, obj);
  }

  @Override
  public void onFailure(int reqTag, Object obj) {
  //接口调用失败
          Logc.d("\u67e5\u8be2\u7ed1\u5b9a\u5931\u8d25bindFailure:" + obj);
          postBindDevice.autoMatic();
          if (postBindDevice.getReqCount() <= 60) {
                  biz.setWaiting(true);
          } else {
                  //关闭此次查询
                  biz.setWaiting(false);
                  // Each device that exhausts its retries counts once toward queryFailCount; the
                  // flow ends only once every device has an outcome.
                  biz.queryFailCount++;
                  //通知查询绑定失败
                  biz.postMessage(MessageEventManager.getMessge(1048582, obj));
                  biz.checkAllFinished(postBindDevice);
          // This comparison only logs; the finishing decision has already been made by
          // checkAllFinished.
          if (biz.queryFailCount == biz.deviceMap.size()) {
          Logc.d("connCount == waitBindHashMap.size(),\u8df3\u8f6c\u81f3\u7ed1\u5b9a\u5931\u8d25bindFailed()");
          }
          }
  }
}
