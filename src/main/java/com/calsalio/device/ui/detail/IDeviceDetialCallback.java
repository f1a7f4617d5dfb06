/*
 * Declares the device detail actions a screen delegates to, each taking the calling Activity and
 * device id; HetDeviceDetailCallback implements them, naming the fourth rename argument deviceMac.
 */
package com.calsalio.device.ui.detail;

import android.app.Activity;

import com.calsalio.device.model.DeviceVersionUpgradeModel;

public interface IDeviceDetialCallback {
   /**修改设备名称**/
   void modifyName(Activity activity,String deviceName,String deviceId,String deviceName2);
   /**修改位置**/
   void modifyRoom(Activity activity,String deviceId);
   /**操作记录**/
   void operationRecord(Activity activity,String deviceId);
   /**授权记录**/
   void devicePermission(Activity activity,String deviceId);
   /**解除绑定**/
   void deviceDisConn(Activity activity,String deviceId);
   /**设备客服**/
   void deviceService(Activity activity,String deviceId);
   /**设备固件更新**/
   void deviceVersion(Activity activity,String deviceId,DeviceVersionUpgradeModel upgradeModel);

}
