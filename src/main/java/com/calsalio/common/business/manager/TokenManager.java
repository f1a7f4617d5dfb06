/*
 * Keeps the login AuthModel in memory and stores it as JSON in a private SharedPreferences file. A
 * read reloads from storage whenever the application Context object differs from the last one
 * used. A write updates memory and storage together. Both are synchronized on the singleton, and
 * saveAuthModel and clearAuthModel both go through setAuthModel.
 */
package com.calsalio.common.business.manager;

import android.content.Context;

import com.calsalio.common.AppContext;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.utils.GsonUtil;

/**
 * 管理登录用户的token,保存在SharedPreferences中
 */
public class TokenManager {

    private static final String PREFS = "het_token";
    private static final String KEY = "authModel";
    private static final TokenManager instance = new TokenManager();
    private AuthModel authModel;
    /** 已读取token的Context */
    private Context loadedFor;

    public static TokenManager getInstance() {
        return instance;
    }

    public synchronized AuthModel getAuthModel() {
        Context context = AppContext.getInstance().getContext();
        // Reloads only when the context changed. While the context is null, the cached value is
        // returned as it is.
        if (loadedFor != context && context != null) {
            loadedFor = context;
            String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, null);
            // When no JSON is stored, the model is null.
            authModel = json == null ? null : GsonUtil.getGson().fromJson(json, AuthModel.class);
        }
        return authModel;
    }

    public synchronized void setAuthModel(AuthModel authModel) {
        this.authModel = authModel;
        // Recording the context here stops the next getAuthModel from reloading storage and
        // replacing the value just set.
        loadedFor = AppContext.getInstance().getContext();
        if (loadedFor != null) {
            loadedFor.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString(KEY, authModel == null ? null : GsonUtil.getGson().toJson(authModel)).apply();
        }
    }

    public void saveAuthModel(AuthModel authModel) {
        setAuthModel(authModel);
    }

    public void clearAuthModel() {
        setAuthModel(null);
    }
}
