/*
 * Turns each scan hit into a DeviceModel and keeps only new devices that fit the device being
 * bound. Accepted devices are keyed by upper-cased MAC in otherDeviceMap, appended to deviceList
 * and announced with message code 2. Scan progress goes out as code 3 while a callBack is set,
 * with code 4 added once progress reaches 100.
 */
package com.calsalio.common.bind.logic.wifi;

import android.text.TextUtils;

import com.calsalio.common.bind.logic.model.DeviceModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;

import java.util.ArrayList;

class ScanResultListener implements OnScanListener<Object> {
  final WiFiBindBiz biz;

  ScanResultListener(WiFiBindBiz wiFiBindBiz) {
  biz = wiFiBindBiz;
  }

  @Override
  public void onDeviceFound(Object... objs) {

          /*
           * deviceMac, deviceBrandID, deviceType, deviceSubType, protocolVersion
           */
          DeviceModel wifiEntity = new DeviceModel();
          // Values are read by position as MAC, brand id, type, subtype and protocol flag, and a
          // shorter array leaves the later fields unset; type and subtype are built by string
          // concatenation, so a null there becomes the text "null".
          if (objs.length >= 1) {
          wifiEntity.setDeviceMac((String) objs[0]);
          }
          if (objs.length >= 2) {
          wifiEntity.setDeviceBrandId((Integer) objs[1]);
          }
          if (objs.length >= 3) {
          wifiEntity.setDeviceType(objs[2] + "");
          }
          if (objs.length >= 4) {
          wifiEntity.setDeviceSubType(objs[3] + "");
          }
          if (objs.length >= 5) {
          Object obj = objs[4];
          if (obj != null && obj instanceof Boolean) {
          if ((boolean) obj) {
          wifiEntity.setProtocolVersion((byte) 0x0B);
          } else {
          wifiEntity.setProtocolVersion((byte) 0x0A);
          }
          }
          }
          // A MAC already in otherDeviceMap is ignored, so repeat hits add nothing. A device
          // passes when its type and subtype match currentDevice ignoring case, or when
          // currentDevice is open-platform, which accepts any type; in both cases it takes
          // currentDevice's product id.
          if (!TextUtils.isEmpty(wifiEntity.getDeviceMac())
          && !biz.otherDeviceMap.containsKey(wifiEntity.getDeviceMac().toUpperCase())) {
              if (biz.currentDevice != null && !TextUtils.isEmpty(biz.currentDevice.getDeviceType()) && !TextUtils.isEmpty(biz.currentDevice.getDeviceSubType()) && biz.currentDevice.getDeviceType().equalsIgnoreCase(wifiEntity.getDeviceType()) && biz.currentDevice.getDeviceSubType().equalsIgnoreCase(wifiEntity.getDeviceSubType())
              || (biz.currentDevice!=null && biz.currentDevice.isOpenPlatform())) {
              wifiEntity.setProductId(biz.currentDevice.getProductId());
                  biz.otherDeviceMap.put(wifiEntity.getDeviceMac().toUpperCase(), wifiEntity);
              if (biz.deviceList == null) {
                  biz.deviceList = new ArrayList<>();
              }
                  biz.deviceList.add(wifiEntity); // 添加设备
              //切换设备ssid成功
              biz.postMessage(MessageEventManager.getMessge(1048594, wifiEntity.getDeviceMac()));
              biz.sendMessage(2, null);
              }
          }
  }

  /**
   * 扫描到设备进度
   *
   * @param progress
   */
  @Override
  public void onScanProgress(final int progress) {
      if (biz.callBack != null) {
          biz.sendMessage(3, progress);
      //如果==100表示扫描结束
      if (progress >= 100) {
        biz.sendMessage(4, 12288);
      }
    }
  }
}
