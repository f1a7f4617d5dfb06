/*
 * Gson type token for DeviceModel, used by handleUploadResult to parse upload replies carrying a
 * userKey.
 */
package com.calsalio.common.bind.logic.wifi;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.bind.logic.model.DeviceModel;

class DeviceModelToken extends TypeToken<DeviceModel> {
  final WiFiBindBiz biz;

  DeviceModelToken(WiFiBindBiz wiFiBindBiz) {
      super();
      biz = wiFiBindBiz;
  }
}
