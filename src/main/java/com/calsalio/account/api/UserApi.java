/*
 * Wraps the user-profile endpoints: fetching, updating and searching users, uploading an avatar
 * from a file or a stream, changing the password and fetching the location. Most calls fill a
 * TreeMap and send it through a new HetNetworkBuilder over HetBaseNetwork. The avatar uploads use
 * HetMultipartNetwork with the part named avatar. getLocation is the only call that converts the
 * response itself. It wraps the caller's typed callback in an untyped one that parses the JSON
 * string into UserLocationModel with Gson.
 */
package com.calsalio.account.api;

import com.google.gson.reflect.TypeToken;
import com.calsalio.account.model.UserLocationModel;
import com.calsalio.account.model.UserModel;
import com.calsalio.common.business.network.HetBaseNetwork;
import com.calsalio.common.business.network.HetMultipartNetwork;
import com.calsalio.common.business.network.HetNetworkBuilder;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.constant.ComUrls;
import com.calsalio.common.utils.GsonUtil;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.TreeMap;

/**
 * 用户相关
 */

public class UserApi {

    /**
     * 获取用户信息
     *
     * @param callback
     * @param tag
     */
    public static void getUser(ICallback callback, int tag) {
        new HetNetworkBuilder(new HetBaseNetwork())
                .setTimeOut(0)
                .setCallback(callback)
                .resetParams()
                .setUrl(ComUrls.BASE_URL + "v1/user/get")
                .setRetryCount(tag)
                .send();
    }

    /**
     * 更新用户信息
     *
     * @param callback
     * @param model
     * @param tag
     */
    public static void updateUser(ICallback callback, UserModel model, int tag) {
        TreeMap<String, String> params = new TreeMap<>();
        // updateUser sends address, which the third-party calls do not. It does not send avatar,
        // which the upload calls send as a multipart file instead.
        params.put("userName", model.getUserName());
        params.put("sex", model.getSex());
        params.put("birthday", model.getBirthday());
        params.put("weight", model.getWeight());
        params.put("height", model.getHeight());
        params.put("city", model.getCity());
        params.put("address", model.getAddress());

        new HetNetworkBuilder(new HetBaseNetwork())
                .setNoCache()
                .setRetryCount(tag)
                .resetParams()
                .setTimeOut(1)
                .setUrl(ComUrls.BASE_URL + "v1/user/update")
                .setCallback(callback)
                .setUrlParams(params)
                .send();
    }


    /**
     * 上传头像
     */
    public static void uploadAvatar(ICallback callback, File file, int tag) {
        // The multipart network carries the file under the form field avatar. No timeout, cache or
        // reset setting is applied.
        new HetNetworkBuilder(new HetMultipartNetwork("avatar", file))
                .setCallback(callback)
                .setRetryCount(tag)
                .setUrl(ComUrls.BASE_URL + "v1/user/uploadAvatar")
                .send();

    }

    /**
     * 上传头像
     */
    public static void uploadAvatarStream(ICallback callback, InputStream inputStream, String fileName, int tag) {
        // Does the same upload from a stream, with fileName supplied as the part's file name.
        new HetNetworkBuilder(new HetMultipartNetwork("avatar", inputStream, fileName))
                .setCallback(callback)
                .setRetryCount(tag)
                .setUrl(ComUrls.BASE_URL + "v1/user/uploadAvatar")
                .send();

    }

    /**
     * 通过账号获取用户信息
     *
     * @param callback
     * @param account
     * @param tag
     */
    public static void getUserByAccount(ICallback<String> callback, String account, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("account", account);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setCallback(callback)
                .resetParams()
                .setUrlParams(params)
                .setRetryCount(tag)
                .setUrl(ComUrls.BASE_URL + "v1/user/getUserByAccount")
                .setTimeOut(0)
                .send();
    }

    /**
     * 搜索用户
     *
     * @param callback
     * @param content
     * @param tag
     */
    public static void searchUser(ICallback callback, String content, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("keyword", content);

        // The search text goes under the key keyword. No timeout is set here, while getUser and
        // getUserByAccount set 0.
        new HetNetworkBuilder(new HetBaseNetwork())
                .resetParams()
                .setRetryCount(tag)
                .setCallback(callback)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/user/search")
                .send();
    }

    /**
     * 更改服务器密码
     *
     * @param callback
     * @param originPassword
     * @param newPassword
     * @param tag
     */
    public static void updatePassword(ICallback callback, String originPassword, String newPassword, int tag) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        // Both passwords are sent as given, without the encryptPassword step that
        // PasswordApi.updatePassword applies on the same path.
        params.put("oldPassword", originPassword);
        params.put("password", newPassword);

        new HetNetworkBuilder(new HetBaseNetwork())
                .setRetryCount(tag)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/account/password/update")
                .setCallback(callback)
                .setNoCache()
                .resetParams()
                .send();

    }

    /**
     * 获取用户使用的什么国家，或者ip的城市，或者通用信息
     *
     * @param callback
     */
    public static void getLocation(final ICallback<UserLocationModel> callback) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("city", "ip");
        Type type = new TypeToken<UserLocationModel>() {
        }.getType();
        // The retry count is fixed at -1, and getLocation takes no tag argument.
        new HetNetworkBuilder(new HetBaseNetwork())
                .setRetryCount(-1)
                .setUrlParams(params)
                .setUrl(ComUrls.BASE_URL + "v1/web/env/location/get")
                .setCallback(new ICallback() {

                    @Override
                    public void onSuccess(Object result, int taskId) {
                        // The cast succeeds only when the builder delivers the response body as a
                        // String.
                        handleResponse((String) result, taskId);
                    }

                    public void handleResponse(String response, int taskId) {
                        // Gson maps the JSON onto UserLocationModel. A null or empty body gives
                        // null, and that null is passed to the caller's onSuccess as is.
                        UserLocationModel userLocationModel = GsonUtil.getGson().fromJson(response, UserLocationModel.class);
                        callback.onSuccess(userLocationModel, taskId);
                    }

                    @Override
                    public void onFailure(int statusCode, String msg, int taskId) {
                        // Failures are forwarded unchanged, so the caller sees the same status
                        // code, message and task id.
                        callback.onFailure(statusCode, msg, taskId);
                    }
                })
                .send();
    }
}
