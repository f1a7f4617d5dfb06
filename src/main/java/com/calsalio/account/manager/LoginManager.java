/*
 * Coordinates login state around a singleton. It stores the auth model parsed from JSON and
 * records whether the session is third-party and which type it is. It then fetches the user and
 * reports through a shared IQueryFirstLoginCallback and an EventBus LoginEvent. The callback is a
 * single mutable field set through setLoginCallback2, and it must be set before login or
 * onLoginFailure, which otherwise throw. A later setter call replaces it for any flow still
 * running. Logout clears the stored token and user and posts a LogoutEvent. The Sina Weibo and
 * WeChat entry points validate their arguments and delegate.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.text.TextUtils;

import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.constant.AccountConstant;
import com.calsalio.account.event.LoginEvent;
import com.calsalio.account.event.LogoutEvent;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.business.manager.TokenManager;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.model.AuthModel;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.common.utils.SharePreferencesUtil;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import de.greenrobot.event.EventBus;

public class LoginManager {

    /**
     * Login type strings received from callers. saveLoginType treats "1" and "2" as third-party
     * logins and "3" and "4" as account logins.
     */
    private static final String THIRD_LOGIN_TYPE_1 = "1";
    private static final String THIRD_LOGIN_TYPE_2 = "2";
    private static final String THIRD_LOGIN_TYPE_3 = "3";
    private static final String THIRD_LOGIN_TYPE_4 = "4";

    /**
     * Integers stored under the "loginType" preference. The mapping crosses over, so string "1" is
     * stored as 3 and string "3" as 1.
     */
    private static final int LOGIN_TYPE_1 = 1;
    private static final int LOGIN_TYPE_2 = 2;
    private static final int LOGIN_TYPE_3 = 3;
    private static final int LOGIN_TYPE_4 = 4;

    /**
     * Passed to ThirdApi.bindThird as its third argument in bindThirdAccount.
     */
    private static final String THIRD_LOGIN_DEFAULT_TYPE = "1";

    private static LoginManager instance;
    /**
     * Package-visible and shared by every flow on this singleton, so only the last callback set
     * receives results.
     */
    IQueryFirstLoginCallback loginCallback;

    public LoginManager setLoginCallback2(IQueryFirstLoginCallback mLoginCallback) {
        this.loginCallback = mLoginCallback;
        return this;
    }

    private static Context context;

    /**
     * Refreshes the static context from AppContext on every call. saveLoginType reads that field,
     * so getInstance must have run at least once before it is used.
     */
    public static LoginManager getInstance() {
        context = AppContext.getInstance().getContext();
        if (instance == null) {
            synchronized (LoginManager.class) {
                if (instance == null) {
                    instance = new LoginManager();
                }
            }
        }

        return instance;
    }

    /**
     * 登陆
     *
     * @param authJson
     * @param accountName
     * @param loginType
     */
    protected void login(String authJson, final String accountName, final String loginType) {
        // The auth model is stored and the type saved before fetchUser is issued. An empty
        // authJson, as passed from thirdLogin, keeps whatever model is already stored.
        checkCallbackSet();
        if (!TextUtils.isEmpty(authJson)) {
            saveAuthModel(authJson);
        }
        saveLoginType(loginType);
        UserManager.getInstance().fetchUser(new ICallback() {
            @Override
            public void onSuccess(Object data, int status) {
                notifyLoginSuccess((String) data, status);
            }

            public void notifyLoginSuccess(String data, int status) {
                // Success reports accountName rather than the fetched data, and that name is null
                // when the call comes from HetLogin.
                loginCallback.onThirdLoggedIn(accountName, loginType);
                postLoginEvent(true);
            }

            @Override
            public void onFailure(int error, String msg, int status) {
                loginCallback.onFailure(error, msg);
                postLoginEvent(false);
            }
        }, accountName, loginType);
    }

    final void checkCallbackSet() {
        if (loginCallback == null) {
            throw new IllegalArgumentException("please invoke setLoginCallback(IQueryFirstLoginCallback mLoginCallback)");
        }
    }

    /**
     * Example: "2" sets isThirdLogin to true in memory and in preferences and stores 4. Any value
     * outside "1" to "4", including null, marks a non-third-party login and leaves the stored type
     * unchanged.
     */
    public static void saveLoginType(String loginType){
        if (THIRD_LOGIN_TYPE_1.equals(loginType)||THIRD_LOGIN_TYPE_2.equals(loginType)) {
            AccountConstant.isThirdLogin = true;
            SharePreferencesUtil.putBoolean(context, "isThirdLogin", true);
            if (THIRD_LOGIN_TYPE_1.equals(loginType)) {
                SharePreferencesUtil.putInt(context, "loginType", LOGIN_TYPE_3);
            } else if (THIRD_LOGIN_TYPE_2.equals(loginType)) {
                SharePreferencesUtil.putInt(context, "loginType", LOGIN_TYPE_4);
            }
        } else {
            AccountConstant.isThirdLogin = false;
            SharePreferencesUtil.putBoolean(context, "isThirdLogin", false);
            if (THIRD_LOGIN_TYPE_3.equals(loginType)) {
                SharePreferencesUtil.putInt(context, "loginType", LOGIN_TYPE_1);
            } else if (THIRD_LOGIN_TYPE_4.equals(loginType)) {
                SharePreferencesUtil.putInt(context, "loginType", LOGIN_TYPE_2);
            }
        }
    }

    protected void onLoginFailure(int error, String msg) {
        checkCallbackSet();
        loginCallback.onFailure(error, msg);
    }

    /**
     * 登录成功事件
     */
    public void postLoginEvent(boolean isLoginSuccess) {
        LoginEvent loginEvent = new LoginEvent();
        loginEvent.setLoginSuccess(isLoginSuccess);
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * 登录出去事件
     */
    private static void postLogoutEvent() {
        LogoutEvent loginEvent = new LogoutEvent();
        EventBus.getDefault().post(loginEvent);
    }

    /**
     * 登出
     */
    public static void logout() {
        // Clears the token before the user, so isLoggedIn already returns false when listeners
        // receive the LogoutEvent.
        TokenManager.getInstance().clearAuthModel();
        UserManager.getInstance().saveUserModel(null);
        postLogoutEvent();
    }

    /**
     * 判断是否为登录状态
     *
     * @return
     */
    public static boolean isLoggedIn() {
        // Counts as logged in only when a stored auth model has a non-empty access token.
        return TokenManager.getInstance().getAuthModel() != null && !TokenManager.getInstance().getAuthModel().getAccessToken().isEmpty();
    }

    /**
     * 保存授权数据到本地
     */
    private void saveAuthModel(String authInfo) {
        // Throws on empty input. login checks for empty input before calling this, so that path
        // never reaches the throw.
        if (TextUtils.isEmpty(authInfo)) {
            throw new RuntimeException("the authModel is null");
        }
        AuthModel authModel = GsonUtil.getGson().fromJson(authInfo, AuthModel.class);
        TokenManager.getInstance().setAuthModel(authModel);
    }

    /**
     * 关联并登录 第三方登录成功后，进行第三方账号关联，再次进行登录
     *
     * @param thirdId
     * @param loginType 第三方账号登录方式
     */
    public void thirdLogin(final String thirdId, final String loginType) {
        // Relates thirdId to the current user, then on success logs in again without new auth
        // data, keeping the stored token.
        ThirdApi.relateThirdAccount(new ICallback() {
            @Override
            public void onSuccess(Object data, int status) {
                login(null, thirdId, loginType);
            }

            @Override
            public void onFailure(int error, String msg, int status) {
                checkCallbackSet();
                loginCallback.onFailure(error, msg);
            }
        }, thirdId, loginType, UserManager.getInstance().getCurrentUser());
    }

    /**
     * 绑定第三方账号并自动登录
     *
     * @param loginType
     * @param userModel
     */
    public void bindThirdAccount(final String loginType, final UserModel userModel) {
        ThirdApi.bindThird(new ICallback() {
            @Override
            public void onSuccess(Object data, int status) {
                // An empty reply ends the flow silently. Failures only show a toast and never
                // reach loginCallback.
                final String authJson = (String) data;
                if (!TextUtils.isEmpty(authJson)) {
                    login(authJson, userModel.getThirdId(), loginType);
                }
            }

            @Override
            public void onFailure(int error, String msg, int status) {
                CommonToast.showShortToast(AppContext.getInstance().getContext(), msg);
            }
        }, loginType, THIRD_LOGIN_DEFAULT_TYPE, userModel, -1);
    }


    /**
     * 查询用户信息（返回用户信息对象或登录授权数据）
     */
    public void queryFirstLogin(IQueryFirstLoginCallback callback, String thirdAccount, String password) {
        // Fails fast on a null callback; HetLogin then sets it on this singleton.
        if (callback == null) {
            throw new NullPointerException("the IQueryFirstLoginCallback cannot be null");
        }
        HetLogin.queryFirstLogin(callback,thirdAccount,password);
    }

    /**
     * 新浪微博登录入口
     *
     * @param callback
     * @param ssoHandler
     */
    public void sinaWeiboLogin(IQueryFirstLoginCallback callback, SsoHandler ssoHandler) {
        // Both arguments are checked before the login object is created, so a null argument throws
        // NullPointerException before any login object is built.
        if (ssoHandler == null) {
            throw new NullPointerException("the SsoHandler cannot be null !!!");
        }
        if (callback == null) {
            throw new NullPointerException("the IQueryFirstLoginCallback cannot be null");
        }
        SinaWeiboLogin login = new SinaWeiboLogin(context, null);
        login.login(callback, ssoHandler);
    }

    /**
     * 微信登录入口
     */
    public void weixinLogin(IQueryFirstLoginCallback callback) {
        if (callback == null) {
            throw new NullPointerException("the IQueryFirstLoginCallback cannot be null");
        }
        // Creates a new WeiXinLogin on every call.
        WeiXinLogin login = new WeiXinLogin(null);
        login.login(callback);
    }
}
