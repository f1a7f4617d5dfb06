/*
 * Sends requests driven by scanned codes: one fetches a scanned URL, and the other logs in with a
 * scanned key.
 */
package com.calsalio.cbeauty.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.cbeauty.constant.URL;
import com.calsalio.common.callback.ICallback;

import java.lang.reflect.Type;
import java.util.TreeMap;

public class CBeautyScanApi {

    /**
     * The url is used exactly as given, without the URL.apiHost prefix, and null is passed for the
     * parameters.
     */
    public static void requestScanUrl(ICallback<String> callback, String url) {
        AppBaseApi api = new AppBaseApi();
        api.request(callback, url,
                null,
                1);
    }

    /**
     * Uses the requestTyped overload without a cache mode. Its second flag is true, where every
     * other requestTyped call in these classes passes false.
     */
    public static void scanLogin(ICallback<String> callback, String scanKey) {
        TreeMap<String, String> args = new TreeMap<>();
        args.put("uuid", scanKey);
        Type type = new TypeToken<String>() {
        }.getType();
        AppBaseApi api = new AppBaseApi();
        api.requestTyped(callback, type, URL.apiHost + "v1/account/scanLogin/login",
                args,
                true, true, false, 1);
    }
}
