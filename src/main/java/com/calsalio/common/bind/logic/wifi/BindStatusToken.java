/*
 * Gson type token for DeviceModel, used by handleQueryResult to parse bind-status replies.
 */
package com.calsalio.common.bind.logic.wifi;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.bind.logic.model.DeviceModel;

class BindStatusToken extends TypeToken<DeviceModel> {
  final WiFiBindBiz biz;

  BindStatusToken(WiFiBindBiz wiFiBindBiz) {
    super();
  biz = wiFiBindBiz;
  }
}
