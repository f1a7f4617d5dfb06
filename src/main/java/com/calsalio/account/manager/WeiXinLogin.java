/*
 * Runs the Weixin OAuth login as a chain of steps. login stores the caller's callback and sends an
 * authorization request through the SDK. onResp receives the user's answer. The code is exchanged
 * for a token, the token for the user profile, and the profile is checked against the account
 * service. Each step is an asynchronous ThirdApi call whose success callback starts the next step,
 * and every outcome ends in one IQueryFirstLoginCallback method. The callback, the token ids and
 * queryOnly live on one shared instance, so a later login replaces what an earlier one set.
 */
package com.calsalio.account.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.constant.ThirdKeyConstant;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.AppContext;
import com.calsalio.common.R;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录授权
 */
public class WeiXinLogin {

    public static final String SCOPE = "snsapi_userinfo";

    public static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";

    public static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

    /**
     * Shared object returned by getInstance; the fields a login fills here are read by the later
     * steps of the chain.
     */
    private static WeiXinLogin instance;
    Context context;
    /**
     * Replaced on every requestAuth and read by every later step; null until the first login,
     * which is why onResp and the failure paths test it.
     */
    IQueryFirstLoginCallback callback = null;

    /**
     * 授权请求携带的state，可通过构造方法设置
     */
    public static String state = "app_wx_login";

    /**
     * unionId用来唯一确定一个第三方用户
     */
    protected String unionId;
    /**
     * 微信用户的openid
     */
    protected String openId;
    /**
     * 微信授权的Access Token
     */
    protected String accessToken;
    private IWXAPI api;
    private String appId;
    private String appSecret;
    private String nickName;
    /**
     * Overwritten by parseUserInfo with optInt, which gives 0 when the profile has no sex field.
     */
    private int sex = 1;
    private String headImgUrl;
    /**
     * When true, the chain reports the unionId through onSuccess and never runs checkFirstLogin.
     * login(callback) does not reset it, so the mode persists until it is set again.
     */
    private boolean queryOnly = false;

    private ThirdKeyConstant keyConstant;
    private UserManager userManager;

    public void setQueryOnly(boolean query) {
        this.queryOnly = query;
    }

    public boolean getQueryOnly() {
        return queryOnly;
    }

    /**
     * Builds the instance with the current static state, so on this path the constructor leaves
     * state unchanged.
     */
    public static WeiXinLogin getInstance() {
        if (instance == null) {
            synchronized (WeiXinLogin.class) {
                instance = new WeiXinLogin(state);
            }
        }
        return instance;
    }

    /**
     * A non-empty argument replaces the static state for all instances, so every later
     * authorization request sends it; null or empty keeps the previous value.
     */
    public WeiXinLogin(String state) {
        if (!TextUtils.isEmpty(state)) {
            WeiXinLogin.state = state;
        }
        keyConstant = ThirdKeyConstant.getInstance();
        userManager = UserManager.getInstance();
        context = AppContext.getInstance().getContext();
    }

    public IWXAPI getApi() {
        return api;
    }

    /**
     * 微信登录
     */
    public void login(IQueryFirstLoginCallback callback) {
        requestAuth(callback, keyConstant.getAppKey(), keyConstant.getAppSecret());
    }

    /**
     * The flag stays set after this call, so a following login(callback) keeps the same mode.
     */
    public void login(IQueryFirstLoginCallback callback, boolean queryOnly) {
        setQueryOnly(queryOnly);
        login(callback);
    }

    /**
     * Must run before onResp can do anything: it creates and registers the IWXAPI handle and
     * stores the callback that later steps report to.
     */
    private void requestAuth(IQueryFirstLoginCallback callback, String appId, String appSecret) {
        if (appId == null) {
            throw new UnsupportedOperationException("the WeixinAppId cannot be null");
        }
        this.appId = appId;
        this.appSecret = appSecret;
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
        this.callback = callback;
        boolean isAppInstalled = api.isWXAppInstalled();
        // Without the Weixin app, failure is reported at once with code 0 and no request is sent;
        // otherwise the answer arrives later through onResp.
        if (!isAppInstalled) {
            callback.onFailure(0, "系统检测到您未安装微信");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // This scope is what lets the token be used for the profile request in fetchUserInfo.
            req.scope = SCOPE;
            req.state = state;
            api.sendReq(req);
        }
    }

    /**
     * 处理微信授权结果
     */
    public void onResp(Activity activity, SendAuth.Resp resp) {
        // Denied and cancelled map to onFailure with code 0 and a localized message, and ERR_OK
        // goes on to the token exchange. Any other errCode is dropped with no callback.
        LogUtils.info("Weixin====onResp");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                if (callback != null) {
                    callback.onFailure(0, context.getResources().getString(R.string.three_login_auth_failure));
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消

                if (callback != null) {
                    callback.onFailure(0, context.getResources().getString(R.string.three_login_cancel));
                }
                break;
            case BaseResp.ErrCode.ERR_OK:// 用户同意
                requestAccessToken(context, resp);
                break;
        }
        // Runs in every case, so the activity closes while the token exchange may still be
        // pending; later steps use the application context stored by the constructor, not this
        // activity.
        finishActivity(activity);
    }

    private void finishActivity(Activity activity) {
        // Skips null or already-finishing activities so finish is not called twice.
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void requestAccessToken(Context context, SendAuth.Resp resp) {
        // The one-time authorization code from the user's consent, exchanged below with the
        // authorization_code grant type.
        String code = resp.code;
        requestAccessTokenByCode(context, code);
    }

    private void requestAccessTokenByCode(final Context context, String code) {
        // The app key and secret are read again from ThirdKeyConstant here, not from the appId and
        // appSecret fields set in requestAuth.
        ThirdApi.getWeixinAccessToken(new ICallback() {
            @Override
            public void onSuccess(Object result, int requestTag) {
                onAccessTokenResult((String) result, requestTag);
            }

            public void onAccessTokenResult(String obj, int requestId) {

                // An empty body ends the chain with no callback. optString yields an empty string
                // for absent keys, so a reply lacking openid or unionid still goes on to
                // fetchUserInfo with empty values.
                if (!TextUtils.isEmpty(obj)) {
                    JSONObject json;
                    try {
                        json = new JSONObject(obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        json = null;
                    }
                    openId = json.optString("openid");
                    accessToken = json.optString("access_token");
                    unionId = json.optString("unionid");
                    fetchUserInfo(accessToken, unionId, openId);
                }


            }

            @Override
            public void onFailure(int statusCode, String errorMsg, int requestTag) {
                // The toast is shown even when no callback is set; the status and message are then
                // passed on unchanged.
                CommonToast.showShortToast(context, WeiXinLogin.this.context.getResources().getString(R.string.three_login_failure));
                if (callback != null) {
                    callback.onFailure(statusCode, errorMsg);
                }

            }
        }, ACCESS_TOKEN_URL, keyConstant.getAppKey(), keyConstant.getAppSecret(), code, "authorization_code", -1);
    }

    /**
     * The token and openid select the profile; unionId is carried along for the account lookup.
     */
    private void fetchUserInfo(final String accessToken, final String unionId, final String openId) {
        ThirdApi.getWeixinUserInfo(new ICallback() {
            @Override
            public void onSuccess(Object result, int requestTag) {
                onUserInfoResult((String) result, requestTag);
            }

            public void onUserInfoResult(String obj, int requestId) {
                // A null body is ignored with no callback to the caller.
                if (obj == null) {
                    return;
                }
                try {
                    UserModel userModel = parseUserInfo(obj);
                    // Query-only mode hands back the unionId with "1" before any account check.
                    // Exceptions from parsing or from the callbacks are caught and only printed,
                    // so the caller then hears nothing.
                    if (getQueryOnly()) {
                        callback.onSuccess(unionId, "1");
                        return;
                    }
                    if (callback != null && userModel !=null) {
                        checkFirstLogin(unionId, userModel);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg, int requestTag) {

                if (callback != null) {
                    callback.onFailure(statusCode, errorMsg);
                }
            }
        }, USER_INFO_URL, accessToken, openId, -1);
    }

    /**
     * Looks up the unionId with type "1", the same type parseUserInfo writes into the model. A
     * "first" of 0 leads to onUserQueried and any other value to onUserLoggedIn. A missing "first"
     * or malformed reply is printed and gets no callback.
     */
    private void checkFirstLogin(final String unionId, final UserModel userModel) {
        ThirdApi.queryThirdAccount(new ICallback() {
            @Override
            public void onSuccess(Object result, int requestTag) {
                onFirstLoginResult((String) result, requestTag);
            }

            public void onFirstLoginResult(String obj, int requestId) {
                if (obj == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    if (jsonObject.getInt("first") == 0) {
                        callback.onUserQueried(userModel);
                    } else {
                        callback.onUserLoggedIn(userModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, String errorMsg, int requestTag) {
                callback.onFailure(statusCode, errorMsg);
            }
        }, unionId, "1", -1);
    }

    private UserModel parseUserInfo(String obj) {
        JSONObject jsonObject = null;
        try {
            // Encodes each char as its single ISO8859-1 byte, then decodes those bytes as UTF-8,
            // so text whose UTF-8 bytes were read as Latin-1 is restored: "Ã©" becomes %C3%A9,
            // which decodes to "é".
            String utf8 = URLEncoder.encode(obj, "ISO8859-1");
            utf8 = URLDecoder.decode(utf8, "UTF-8");
            jsonObject = new JSONObject(utf8);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Absent profile keys become empty strings, or 0 for sex.
        headImgUrl = jsonObject.optString("headimgurl");
        nickName = jsonObject.optString("nickname");
        String city = jsonObject.optString("city");
        sex = jsonObject.optInt("sex");

        UserModel userModel = new UserModel();
        // Takes the unionId field saved in the token step, so this must run after it. Birthday,
        // email, height and weight are fixed values, not profile data.
        userModel.setThirdId(unionId);
        userModel.setType("1");
        userModel.setUserName(nickName);
        userModel.setAvatar(headImgUrl);
        userModel.setCity(city);
        userModel.setSex(sex + "");
        userModel.setBirthday("1990-01-01");
        userModel.setEmail("");
        userModel.setHeight("163");
        userModel.setWeight("48000");
        return userModel;
    }

    public void sendRequest(ICallback<String> callback, String userId, String channelType) {
        // Uses the current user from UserManager and the caller's callback; none of the login
        // chain's fields are involved.
        ThirdApi.relateThirdAccount(callback, userId, channelType, userManager.getCurrentUser());
    }

}
