/*
 * Delivers search results on the handler's Looper thread by taking the ip, mac, ver, cap and ext
 * values that DoSearchResponse put in the message and passing them to the listener, if one is set
 * when the message arrives.
 */
package com.renrolor.util;

import android.os.Handler;
import android.os.Message;

class XlwDeviceSearchHandler extends Handler{
    final XlwDeviceSearch util;
    XlwDeviceSearchHandler(XlwDeviceSearch util) {
        super();
        this.util = util;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 25130: 搜索到设备的消息
        if (msg.what == 25130) {
            // 查询到设备
            String ip, mac, ver, cap, left;
            ip = msg.getData().getString("ip");
            mac = msg.getData().getString("mac");
            ver = msg.getData().getString("ver");
            cap = msg.getData().getString("cap");
            left = msg.getData().getString("ext");
            if (util.m_listener != null) {
                util.m_listener.onSearchFound(mac, ip, ver, cap, left);
            }
        }
    }
}
