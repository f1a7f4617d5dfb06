/*
 * Sends one request asking the server for the newest app version, passing the device id, the
 * current version and the terminal type, and delivers the reply to the given callback.
 */
package com.calsalio.device.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;

import java.util.TreeMap;

/**
 * <pre>
 *     desc   : App版本更新
 * </pre>
 */
public class AppVersionAPi2 {
     /**
     * 获取app最新版本信息
     *
     * @param callback 回调
     */
    public static void getLatestAppVersion(final ICallback<String> callback, String deviceID, String APPVersion, String terminalType) {
        // The three arguments go in unchanged under the keys deviceId, curVersion and appType; a
        // null argument is stored as a null value, which TreeMap accepts.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("deviceId", deviceID);
        treeMap.put("curVersion", APPVersion);
        treeMap.put("appType", terminalType);

        HetNetworkBuilder netEngineBuilder = new HetNetworkBuilder(new HetBaseNetwork());

        // Unlike most device calls, this one is neither marked setHttps nor setSign, and its path
        // is written inline rather than taken from Urls.
        netEngineBuilder.setMethod(-1)
                .setParams(treeMap).setCacheMode(0)
                .setCallback(callback)
                .setUrl(ComUrls.commonUrl + "v1/app/cms/app/upgrade/getLatestVersion")
                .execute();
    }
}
