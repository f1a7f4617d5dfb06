/*
 * Receives progress and completion from the link-layer bind. Progress is acted on only while a
 * callBack is set, and the value 5 also seeds retryCount and starts the bind-status query thread.
 * Completion copies each reported status onto the matching deviceMap entry, then either releases
 * the link layer or reports failure.
 */
package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.Logc;

class BindResultListener implements OnBindListener<Object> {
  final WiFiBindBiz biz;

  BindResultListener(WiFiBindBiz wiFiBindBiz) {
  biz = wiFiBindBiz;
  }

  @Override
  public void onBindProgress(int obj) {
  Logc.d("\u4e0e\u8bbe\u5907\u901a\u8baf\u4e2d..." + obj);
          //通知绑定命令下发
          if (biz.callBack != null) {

                  // Values above 5 are dropped; values up to 5 share message code 5 with the
                  // polling progress in queryDeviceBind, which continues from retryCount.
                  if (obj<=5) {
                          biz.postMessage(MessageEventManager.getMessge(1048588, obj));
                          biz.sendMessage(5, obj);
                  }
                  //开始设备查询绑定前先通知绑定
                  if (obj==5) {
                          int progress = obj;
                          biz.retryCount = progress;
                          biz.startQueryThread();
                  }
          }
  }

  /**
   * 绑定结束回调
   */
  @Override
  public void onBindFinished(Object... obj) {
          if (obj != null) {
          Logc.d("onFinish=***onFinish.size=" + obj.length);
          DeviceModel wifiEntity;
          for (Object arg : obj) {
          if (arg != null) {
          // Each argument must be an Object[] of MAC and Integer status; the MAC is upper-cased
          // for the lookup, and a MAC not in deviceMap is ignored.
          Object[] values = (Object[]) arg;
          if (values != null && values.length >= 2 && values[0] != null) {
          wifiEntity = biz.deviceMap.get(values[0].toString().toUpperCase());
          if (wifiEntity!= null) {
                  wifiEntity.setBindStatus((Integer) values[1]);
          }
          }
          }
          }
          // With a device that took the bind the link layer is released and polling decides;
          // with none the bind is reported failed.
          boolean anyBound = false;
          for (DeviceModel d : biz.deviceMap.values()) {
                  // Status 0 is what handleQueryResult writes on a confirmed bind; an empty
                  // deviceMap leaves anyBound false and takes the failure branch.
                  anyBound |= d.getBindStatus() == 0;
          }
          if (anyBound) {
          //注销
          if (WiFiBindBiz.bindManager != null) {
                  try {
                          WiFiBindBiz.bindManager.getWiFiCallBack().release();
                  } catch (Exception e) {
                          e.printStackTrace();
                          Logc.e("\u6ce8\u9500\u5f02\u5e38\uff1a" + e.getMessage());
                  }
          }
          }else {
                  biz.showToast("\u7ed1\u5b9a\u5931\u8d25");
                  System.out.println("waitBindHashMap size = "+biz.deviceMap.size());
                  biz.sendMessage(7, null);
          }
          }
  }
}
