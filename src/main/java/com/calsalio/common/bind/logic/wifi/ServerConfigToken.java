/*
 * Gson type token for ServerConfigModel; ServerConfigListener creates one per reply to get the
 * Type for fromJson and passes itself in.
 */
package com.calsalio.common.bind.logic.wifi;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.bind.logic.model.ServerConfigModel;

class ServerConfigToken extends TypeToken<ServerConfigModel> {
  final ServerConfigListener outer;

  ServerConfigToken(ServerConfigListener serverConfigListener) {
    super();
    outer = serverConfigListener;
  }
}
