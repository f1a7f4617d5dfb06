/*
 * Sends the app-upgrade query: the app sign and app type go as URL parameters to the upgrade
 * endpoint, and the raw response string reaches the caller's callback.
 */
package com.calsalio.version.api;

import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;

import java.util.TreeMap;

public class AppVersionApi {
    /**
     * 检测版本更新
     */
    public static void requestVersion(ICallback<String> callback, String appSign, String appType, int retryCount) {
        // TreeMap keeps the parameters ordered by key, so appSign comes before appType.
        TreeMap<String, String> map = new TreeMap<>();
        map.put(AppVersionKeys.APP_SIGN, appSign);
        map.put(AppVersionKeys.APP_TYPE,appType);
        new HetNetworkBuilder(new HetBaseNetwork()).setCallback(callback).setUrlParams(map)
                .setUrl(AppVersionUrls.UPGRADE_URL).setRetryCount(retryCount).send();

    }
}
