/*
 * Runs on the query thread from WiFiBindBiz.startQueryThread and polls devices one after another:
 * for each device with a non-empty id it sets waiting and blocks in queryBindLoop until that
 * device's polling ends. Clearing notifyEnabled stops the walk before the next device.
 */
package com.calsalio.common.bind.logic.wifi;

import android.text.TextUtils;

import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.Logc;

import java.util.Iterator;

class BindQueryRunnable implements Runnable {
  final WiFiBindBiz biz;

  BindQueryRunnable(WiFiBindBiz wiFiBindBiz) {
    biz = wiFiBindBiz;
  }

  @Override
  public void run() {
          Iterator<String> iterator = biz.deviceMap.keySet().iterator();
          //通知查询开始
          biz.postMessage(MessageEventManager.getMessge(1048579));
          int counter = 0;
          while (iterator.hasNext() && biz.notifyEnabled) {
              String key = iterator.next();
              DeviceModel bindDevice = biz.deviceMap.get(key.toUpperCase());
              if (bindDevice != null && !TextUtils.isEmpty(bindDevice.getDeviceId())) {
                  /**
                   * 循环发送查询指令
                   * 发现waiting切换为false后  退出循环
                   */
                  biz.waiting = true;
                  biz.queryBindLoop(bindDevice);
                  Logc.e(bindDevice.toString());
              }else {
                  // counter grows only for skipped devices, so it equals deviceMap.size() only
                  // when every entry lacked a model or an id (e.g. 3 of 3 skipped), which sends
                  // code 7 and stops; an empty map never enters the loop and posts only the start
                  // message.
                  counter++;
                  if (counter == biz.deviceMap.size()) {
                          //绑定表不能为空
                          biz.postMessage(MessageEventManager.getMessge(1048580, counter));
                          //绑定异常
                          biz.sendMessage(7, null);
                          break;
                  }
              }
          }
  }
}
