/*
 * Wraps the third-party account endpoints plus direct user-info and token calls to WeChat and
 * Sina. Server endpoints go through HetNetworkBuilder over HetBaseNetwork, with paths under
 * ComUrls.BASE_URL. getWeixinUserInfo, getWeixinAccessToken and getSinaUserInfo instead use the
 * plain NetworkBuilder and BaseNetwork, a caller-supplied URL and a platform-specific JSON parser.
 * Each method fills a TreeMap of string parameters and reports only through the callback. The two
 * UserModel-based calls copy the same profile fields, so the model's getters decide what is sent.
 */
package com.calsalio.account.api;

import com.calsalio.account.model.UserModel;
import com.calsalio.account.parse.SinaJsonParse;
import com.calsalio.account.parse.WeixinJsonParse;
import com.calsalio.common.business.network.BaseNetwork;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.business.network.NetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.SecurityUtils;

import java.util.TreeMap;

/**
 * 第三方相关接口
 */

public class ThirdApi {


    /**
     * 检查第三方用户是否已绑定
     *
     * @param callback
     * @param id       第三方id
     * @param thirdType 第三方类型
     * @param tag
     */
    public static void queryThirdAccount(ICallback callback, String id, String thirdType, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // thirdId and type together name the third-party account. These two keys recur in
        // bindThird, relateThird and relateThirdAccount.
        params.put("thirdId", id);
        params.put("type", thirdType);

        new HetNetworkBuilder(new HetBaseNetwork())
                .resetParams()
                .setNoCache()
                .setShowError()
                .setUrl(ComUrls.BASE_URL + "v1/user/third/query")
                .setTimeOut(1)
                .setUrlParams(params)
                .setCallback(callback)
                .setRetryCount(tag)
                .send();
    }

    /**
     * 绑定第三方
     *
     * @param callback
     * @param sync     是否同步信息
     * @param model
     * @param tag
     */
    public static void bindThird(ICallback callback, String thirdType, String sync, UserModel model, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // model must be non-null. Here thirdId comes from the model, whereas relateThird and
        // relateThirdAccount take it as a separate argument.
        params.put("thirdId", model.getThirdId());
        params.put("type", thirdType);
        params.put("sync", sync);
        // A getter that returns null puts a null value into the TreeMap, which accepts null
        // values. How such a value is sent is decided by HetNetworkBuilder.
        params.put("userName", model.getUserName());
        params.put("avatar", model.getAvatar());
        params.put("sex", model.getSex());
        params.put("birthday", model.getBirthday());
        params.put("weight", model.getWeight());
        params.put("height", model.getHeight());
        params.put("city", model.getCity());

        new HetNetworkBuilder(new HetBaseNetwork())
                .resetParams()
                .setShowError()
                .setUrl(ComUrls.BASE_URL + "v1/user/third/bind")
                .setTimeOut(1)
                .setUrlParams(params)
                .setCallback(callback)
                .setRetryCount(tag)
                .setNoCache()
                .send();
    }

    /**
     * 关联第三方登录
     *
     * @param callback
     * @param id
     * @param thirdType 类型
     * @param account   账号
     * @param password  密码
     * @param tag
     */
    public static void relateThird(ICallback callback, String id, String thirdType, String account, String password, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("thirdId", id);
        params.put("type", thirdType);
        params.put("account", account);
        // relateThird is the only method in this class that sends a password, and it sends the
        // encryptPassword result rather than the plain text.
        params.put("password", SecurityUtils.encryptPassword(password));

        new HetNetworkBuilder(new HetBaseNetwork()).resetParams()
                .setNoCache()
                .setShowError()
                .setUrl(ComUrls.BASE_URL + "v1/user/third/relate")
                .setTimeOut(1)
                .setUrlParams(params)
                .setCallback(callback)
                .setRetryCount(tag)
                .send();
    }

    /**
     * 取消第三方绑定
     *
     * @param callback
     * @param thirdType 第三方类型
     */
    public static void unbindThird(ICallback callback, String thirdType) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("type", thirdType);

        // unbindThird takes no tag and always uses -1 as the retry count, as relateThirdAccount
        // does.
        new HetNetworkBuilder(new HetBaseNetwork()).resetParams()
                .setNoCache()
                .setUrl(ComUrls.BASE_URL + "v1/user/third/unbind")
                .setTimeOut(1)
                .setUrlParams(params)
                .setCallback(callback)
                .setRetryCount(-1)
                .send();
    }

    /**
     * 查看已绑定的第三方平台列表
     *
     * @param callback
     * @param tag
     */
    public static void listBindThird(ICallback callback, int tag) {
        // No URL parameters are set here. Only the callback, URL, timeout and retry count reach
        // the builder.
        new HetNetworkBuilder(new HetBaseNetwork()).resetParams()
                .setNoCache()
                .setUrl(ComUrls.BASE_URL + "v1/user/third/listBind")
                .setTimeOut(1)
                .setCallback(callback)
                .setRetryCount(tag)
                .send();
    }

    /**
     * 关联第三方账号
     *
     * @param callback
     * @param id
     * @param thirdType 第三方类型
     * @param model     用户信息
     */
    public static void relateThirdAccount(ICallback callback, String id, String thirdType, UserModel model) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("thirdId", id);
        params.put("type", thirdType);
        params.put("userName", model.getUserName());
        params.put("avatar", model.getAvatar());
        params.put("sex", model.getSex());
        params.put("birthday", model.getBirthday());
        params.put("weight", model.getWeight());
        params.put("height", model.getHeight());
        params.put("city", model.getCity());

        // In this chain resetParams comes after setUrlParams. The same order appears in LoginApi,
        // PasswordApi and RegisterApi. What the order does to the parameters is decided inside
        // HetNetworkBuilder.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setNoCache()
                .setRetryCount(-1)
                .setUrlParams(params)
                .setCallback(callback)
                .setUrl(ComUrls.BASE_URL + "v1/user/third/account/relate")
                .setTimeOut(1)
                .resetParams()
                .send();
    }

    /**
     * 获取微信用户信息
     *
     * @param callback
     * @param userUrl
     * @param token
     * @param openId
     * @param tag
     */
    public static void getWeixinUserInfo(ICallback callback, String userUrl, String token, String openId, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // access_token and openid are the parameter names of the WeChat OAuth user-info call. The
        // URL itself comes from the caller.
        params.put("access_token", token);
        params.put("openid", openId);

        // WeixinJsonParse parses the response in place of the builder's default parser. The token
        // call below uses the same parser.
        new NetworkBuilder(new BaseNetwork())
                .setJsonParser(new WeixinJsonParse())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(userUrl)
                .setTimeOut(0)
                .setRetryCount(tag)
                .send();
    }

    /**
     * 获取微信用户token
     *
     * @param callback
     * @param tokenUrl
     * @param appId
     * @param appKey
     * @param code
     * @param grantType
     * @param tag
     */
    public static void getWeixinAccessToken(ICallback<String> callback, String tokenUrl, String appId, String appKey, String code, String grantType, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("appid", appId);
        // The caller's appKey is sent under the key secret, alongside appid, code and grant_type.
        params.put("secret", appKey);
        params.put("code", code);
        params.put("grant_type", grantType);

        new NetworkBuilder(new BaseNetwork())
                .setJsonParser(new WeixinJsonParse())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(tokenUrl)
                .setTimeOut(0)
                .setRetryCount(tag)
                .send();
    }

    /**
     * 获取新浪信息
     *
     * @param callback
     * @param sinaGetUserInfoUrl
     * @param token
     * @param uid
     */
    public static void getSinaUserInfo(ICallback callback, String sinaGetUserInfoUrl, String token, String uid) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // access_token and uid are the Sina Weibo user-info parameters. No retry count is set, so
        // the builder keeps its own default.
        params.put("access_token", token);
        params.put("uid", uid);

        new NetworkBuilder(new BaseNetwork())
                .setJsonParser(new SinaJsonParse())
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(sinaGetUserInfoUrl)
                .setTimeOut(0)
                .send();

    }
}
