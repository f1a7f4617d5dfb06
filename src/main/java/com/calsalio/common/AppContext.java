/*
 * Eager singleton that keeps the application context; the app id and secret are static and
 * readable without the instance, and all three stay null until init runs.
 */
package com.calsalio.common;

import android.content.Context;

/**
 * 应用上下文:持有Application的Context以及签名网络请求所用的appId/appSecret
 */
public class AppContext {

    private static final AppContext instance = new AppContext();
    private static String appId;
    private static String appSecret;
    private Context context;

    public static AppContext getInstance() {
        return instance;
    }

    /**
     * 由Application启动时调用
     */
    public void init(Context context, String appId, String appSecret) {
        // The application context is stored, so an Activity passed in is not kept.
        this.context = context.getApplicationContext();
        AppContext.appId = appId;
        AppContext.appSecret = appSecret;
    }

    public Context getContext() {
        return context;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppSecret() {
        return appSecret;
    }
}
