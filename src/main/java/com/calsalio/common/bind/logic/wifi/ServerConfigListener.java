/*
 * Handles the server-settings reply requested by WiFiBindBiz.fetchServerConfig. A reply with tag 0
 * is parsed with Gson into a ServerConfigModel, whose IP and port go into the shared bind config
 * before the link layer connects and startSmartLinkBind begins the bind. Every other outcome posts
 * a message and sends code 7, which the code marks as a bind failure.
 */
package com.calsalio.common.bind.logic.wifi;

import com.calsalio.common.bind.logic.IHttpReqListener;
import com.calsalio.common.bind.logic.model.ServerConfigModel;
import com.calsalio.common.bind.logic.msg.MessageEventManager;
import com.calsalio.common.bind.logic.utils.GsonTool;

import java.lang.reflect.Type;

class ServerConfigListener implements IHttpReqListener {
  final WiFiBindBiz biz;

  ServerConfigListener(WiFiBindBiz wiFiBindBiz) {
    biz = wiFiBindBiz;
  }

  @Override
  public void onSuccess(int reqTag, Object obj) {
    String response = (String) obj;
    //获取参数成功
    if (reqTag == 0 && response != null) {
      // A reply that parses to null reports a config error and sends the bind failure message.
      Type token = new ServerConfigToken(this).getType();
      ServerConfigModel configModel = (ServerConfigModel) GsonTool.getGson().fromJson(response, token);
      if (configModel != null) {
        //IP配置
        WiFiBindBiz.bindManager.getBindConfig().setServerIp(configModel.getServerIp());
        WiFiBindBiz.bindManager.getBindConfig().setServerPort(String.valueOf(configModel.getServerPort()));
        // connect() runs first, so if it throws, bind() is never started and the flow ends with
        // code 7.
        try {
          /***
           * 连接服务器 或者保持连接
           */
          WiFiBindBiz.bindManager.getWiFiCallBack().connect();
          //启动SmartLink开始绑定
          biz.startSmartLinkBind();
        } catch (Exception e) {
          e.printStackTrace();
          //绑定异常
          biz.sendMessage(7, null);
        }
      } else {
        //通知获取服务器参数异常
        biz.postMessage(MessageEventManager.getMessge(1048587));
        //绑定异常
        biz.sendMessage(7, null);
      }
    } else {
      //通知获取服务器参数失败
      biz.postMessage(MessageEventManager.getMessge(1048586));
                  //绑定异常
      biz.sendMessage(7, null);
    }
  }

  @Override
  public void onFailure(int reqTag, Object obj) {
          // A failure with a payload posts its text under code 1048582; without one it posts the
          // same code used for an unparsable reply.
          if (obj != null) {
                  biz.postMessage(MessageEventManager.getMessge(1048582, obj.toString()));
          }else {
                  //通知获取服务器参数异常
                  biz.postMessage(MessageEventManager.getMessge(1048587));
          }
          //绑定异常
          biz.sendMessage(7, null);
  }
}
