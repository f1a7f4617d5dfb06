/*
 * Runs a Weibo SSO login and turns its result into a UserModel for the caller's
 * IQueryFirstLoginCallback. login registers this object with the SsoHandler as its auth listener.
 * On a valid token, onComplete asks ThirdApi for the Weibo profile, parseUserModel builds the
 * model, and checkFirstLogin asks the server whether this third-party account is new. Failures,
 * cancels and SDK exceptions end in callback.onFailure. The callback, flag and parsed fields are
 * instance state set by login and read by the later asynchronous steps, so login must run before
 * any listener method fires.
 */
package com.calsalio.account.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.calsalio.account.api.ThirdApi;
import com.calsalio.account.callback.IQueryFirstLoginCallback;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.resource.widget.pop.CommonToast;
import com.calsalio.common.utils.LogUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboLogin implements WeiboAuthListener {

    public static final String SHOW_USER_URL = "https://api.weibo.com/2/users/show.json";
    public String loginType = "clife_wx_login";
    /**
     * Set by login and used by every listener method below to report, so it must be non-null
     * before the SDK calls back.
     */
    IQueryFirstLoginCallback callback;
    private static SinaWeiboLogin instance;
    /**
     * 此对象包装了当前的AccessToken。
     */
    private Oauth2AccessToken accessToken;
    private SsoHandler ssoHandler;
    /**
     * 1 for a gender of "m", 2 otherwise; set by parseUserModel and copied into the model as text.
     */
    private int sex = 1;
    /**
     * When true, parseUserModel also calls callback.onSuccess with the Weibo id and type "2"
     * before the first-login query runs.
     */
    private boolean checkFirstLogin = false;

    private String avatarUrl;
    /**
     * Weibo "idstr" from the last parsed profile; fetchUserInfo reads it only after parseUserModel
     * has filled it.
     */
    String thirdId;

    private Context context;


    public SinaWeiboLogin(Context context, String loginType){
        // A null or empty loginType keeps the default value.
        if (!TextUtils.isEmpty(loginType)) {
            this.loginType = loginType;
        }
        this.context = context;
    }

    public void login(IQueryFirstLoginCallback callback, SsoHandler ssoHandler){
        this.callback = callback;
        this.ssoHandler = ssoHandler;
        // The SDK reports the outcome back through onComplete, onCancel or onWeiboException on
        // this object.
        ssoHandler.authorize((WeiboAuthListener) this); //添加SSO授权
    }

    public void loginWithFirstCheck(IQueryFirstLoginCallback callback, SsoHandler ssoHandler, boolean b){

        // Stored before login so that parseUserModel sees it once the profile arrives.
        checkFirstLogin = b;

        login(callback, ssoHandler);

    }

    @Override
    public void onComplete(Bundle bundle) {
        accessToken = Oauth2AccessToken.parseAccessToken(bundle);
        String uid = bundle.getString("uid");
        String token = bundle.getString("access_token");
        if (accessToken.isSessionValid()) {
            CommonToast.showShortToast(context, "微博授权成功");
            // The raw uid and access_token strings from the bundle go to the profile request, not
            // the parsed token object.
            fetchUserInfo(token,uid);
        } else {
            String code = bundle.getString("code");
            String message = "微博授权失败";
            if (!TextUtils.isEmpty(code)) {
                message =  message + "Obtained the code: " + code;
            }
            // An empty code, or a code that is not a number, is reported to onFailure as 0.
            int errorCode;
            try {
                errorCode = Integer.parseInt(code);
            } catch (NumberFormatException e) {
                errorCode = 0;
            }
            callback.onFailure(errorCode, message);
        }


    }

    private void fetchUserInfo(String token, String uid) {

        ThirdApi.getSinaUserInfo(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {
                String result = (String) o;

                // A null body stops here without calling the callback.
                if (result == null){
                    return;
                }

                try {
                    UserModel model = parseUserModel(result);
                    if (model != null) {
                        // thirdId is the field that parseUserModel has just set, so this call must
                        // follow it; any exception from parsing is caught and only printed.
                        checkFirstLogin(thirdId, model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int code, String msg, int requestId) {
                callback.onFailure(code, msg);
                LogUtils.log("新浪微博：获取用户信息失败");
            }
        }, SHOW_USER_URL, token,uid);

    }

    private void checkFirstLogin(String thirdId, final UserModel model){
        ThirdApi.queryThirdAccount(new ICallback() {
            @Override
            public void onSuccess(Object o, int i) {

                String thirdAccount = (String) o;

                if (thirdAccount == null){
                    return;
                }

                try {
                    JSONObject jsonObject = new JSONObject(thirdAccount);
                    // getInt throws JSONException when "first" is missing or not an int, which is
                    // printed and leaves the callback uncalled.
                    int first = jsonObject.getInt("first");
                    // first == 0 goes to onUserQueried, and any other value goes to
                    // onUserLoggedIn.
                    if (first == 0) {
                        callback.onUserQueried(model);
                    } else {
                        callback.onUserLoggedIn(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(int i, String s, int i1) {
                callback.onFailure(i, s);
            }
        }, thirdId, "2", -1);

    }

    final UserModel parseUserModel(String json) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Fills the thirdId and avatarUrl fields as side effects; optString yields "" for a
        // missing key.
        thirdId = jsonObject.optString("idstr");
        String userName = jsonObject.optString("name");
        avatarUrl = jsonObject.optString("avatar_hd");
        // An avatar URL ending in "0/0" or "0/1" is replaced by an empty string.
        if (avatarUrl.endsWith("0/0") || avatarUrl.endsWith("0/1")) {
            avatarUrl = "";
        }
        String gender = jsonObject.optString("gender");
        String city = jsonObject.optString("location");
        // Example: gender "m" gives sex 1, while "f", "n" or a missing field all give 2.
        if ("m".equals(gender)) {
            sex = 1;
        } else {
            sex = 2;
        }

        LogUtils.log("新浪微博：response:" + json);

        UserModel userModel = new UserModel();
        userModel.setThirdId(thirdId);
        userModel.setType("2");
        userModel.setUserName(userName);
        userModel.setAvatar(avatarUrl);
        userModel.setCity(city);
        userModel.setSex("" + sex);
        // Birthday, email, height and weight are not read from the profile; they get fixed
        // defaults.
        String birthday = "1990-01-01";
        userModel.setBirthday(birthday);

        userModel.setEmail("");
        userModel.setHeight("163");
        userModel.setWeight("48000");

        // This fires before the model is returned and before the first-login query, so with the
        // flag set the caller gets onSuccess and later onUserQueried or onUserLoggedIn.
        if (checkFirstLogin) {
            callback.onSuccess(thirdId, "2");
        }

        return userModel;

    }

    @Override
    public void onWeiboException(WeiboException e) {
        CommonToast.showShortToast(context, "Auth exception : " + e.getMessage());
        // SDK exceptions and cancel (below) both report code 0.
        callback.onFailure(0, e.getMessage());
    }

    @Override
    public void onCancel() {
        callback.onFailure(0, "取消授权");
    }
}
