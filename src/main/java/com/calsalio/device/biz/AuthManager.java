/*
 * Wraps the device-sharing calls of DeviceAuthApi behind one lazily created shared instance, so
 * callers get results through their own ICallback. Each method builds an anonymous
 * ICallback<String> and hands it to a single DeviceAuthApi call. On success, the raw response
 * string is either passed straight through or parsed by Gson into a typed list. On failure, the
 * error code, message and response code are forwarded unchanged. A null caller callback is
 * allowed: every path checks for it and then drops the result, and the class keeps no state beyond
 * the instance.
 */
package com.calsalio.device.biz;

import com.google.gson.reflect.TypeToken;
import com.calsalio.common.callback.ICallback;
import com.calsalio.common.utils.GsonUtil;
import com.calsalio.device.api.DeviceAuthApi;
import com.calsalio.device.model.AuthDeviceModel;
import com.calsalio.device.model.DeviceModel;
import com.calsalio.device.model.DeviceUserModel;

import java.lang.reflect.Type;
import java.util.List;

public class AuthManager {

    private static AuthManager instance;

    /**
     * Double-checked creation: the unlocked test skips the lock once the instance exists, and the
     * second test inside the lock stops two threads that both saw null from each building an
     * instance.
     */
    public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }


    /**
     * 添加设备共享用户
     */
    public void addAuthUser(final ICallback<String> callback, String familyId, String accounts) {
        // The anonymous callback adapts the API's string result to the caller; familyId and
        // accounts are passed to inviteAuth after it, in that order.
        DeviceAuthApi.inviteAuth(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                notifySuccess(data, rspCode);
            }

            // Gives onSuccess one place that null-checks the caller's callback; the response
            // string is forwarded without parsing.
            public void notifySuccess(String data, int rspCode) {
                if (callback != null) {
                    callback.onSuccess(data, rspCode);
                }
            }


            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        }, familyId, accounts);
    }

    /**
     * 移除设备共享用户
     */
    public void removeAuthUser(final ICallback<String> callback, String familyId, String accounts) {
        // Delegates to revokeAuthUser, so familyId reaches DeviceAuthApi.deleteAuth in the
        // devicesIds position, and both methods send the same request with the same callback
        // behaviour.
        revokeAuthUser(callback, familyId, accounts);
    }

    /**
     * 更改设备共享权限
     */
    public void updateAuthUser(final ICallback<String> callback, String devicesIds, String accounts) {
        // Calls authToFriend with devicesIds then accounts; as in addAuthUser, the result string
        // goes to the caller unparsed.
        DeviceAuthApi.authToFriend(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                notifySuccess(data, rspCode);
            }

            public void notifySuccess(String data, int rspCode) {
                if (callback != null) {
                    callback.onSuccess(data, rspCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        }, devicesIds, accounts);
    }

    /**
     * 撤销设备共享用户
     */
    public void revokeAuthUser(final ICallback<String> callback, String devicesIds, String accounts) {
        // deleteAuth receives devicesIds then accounts; this is also the path removeAuthUser
        // takes.
        DeviceAuthApi.deleteAuth(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                notifySuccess(data, rspCode);
            }

            public void notifySuccess(String data, int rspCode) {
                if (callback != null) {
                    callback.onSuccess(data, rspCode);
                }
            }


            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        }, devicesIds, accounts);
    }

    /**
     * 接受授权，返回授权token
     */
    public void getAuthToken(final ICallback<String> callback, String mCode) {
        // mCode is the only request argument, and the success string is handed on as-is rather
        // than parsed.
        DeviceAuthApi.agreeAuth(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                notifySuccess(data, rspCode);
            }

            public void notifySuccess(String data, int rspCode) {
                if (callback != null) {
                    callback.onSuccess(data, rspCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        }, mCode);


    }

    /**
     * 获取设备共享用户
     */
    public void listAuthUsers(final ICallback<List<DeviceUserModel>> callback, String devicesIds) {
        DeviceAuthApi.getDeviceAuthUsers(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                parseUsers(data, rspCode);
            }

            public void parseUsers(String data, int rspCode) {
                // The anonymous TypeToken subclass keeps the generic List<DeviceUserModel> type,
                // which List.class alone cannot carry, so Gson builds DeviceUserModel items
                // instead of generic maps.
                Type type = new TypeToken<List<DeviceUserModel>>() {

                }.getType();
                // Gson returns null for empty input, so the caller may receive a null list;
                // malformed JSON throws from inside this callback before the caller is notified.
                List<DeviceUserModel> list = GsonUtil.getGson().fromJson(data, type);
                if (callback != null) {
                    callback.onSuccess(list, rspCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        }, devicesIds);
    }

    /**
     * 查询共享给某人的用户列表（用户之间的好友共享关系）
     */
    public void listSharedUsers(final ICallback<List<DeviceUserModel>> callback, String devicesIds) {
        // Parses the same way as listAuthUsers, but the list comes from getDeviceNotAuthUsers.
        DeviceAuthApi.getDeviceNotAuthUsers(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                parseUsers(data, rspCode);
            }

            public void parseUsers(String data, int rspCode) {
                Type type = new TypeToken<List<DeviceUserModel>>() {

                }.getType();
                List<DeviceUserModel> list = GsonUtil.getGson().fromJson(data, type);
                if (callback != null) {
                    callback.onSuccess(list, rspCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        }, devicesIds);
    }

    /**
     * 查询好友授权的设备（或者名下已授权的设备）
     */
    public void listAuthDevices(final ICallback<List<AuthDeviceModel>> callback, String myOwnStatus) {
        // myOwnStatus is passed unchanged as the only request argument to getAuthFriendDevices.
        DeviceAuthApi.getAuthFriendDevices(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                parseDevices(data, rspCode);
            }

            // Items are parsed as AuthDeviceModel, matching what the callback promises.
            public void parseDevices(String data, int rspCode) {
                Type type = new TypeToken<List<AuthDeviceModel>>() {

                }.getType();
                // The typed list matches the ICallback<List<AuthDeviceModel>> handed in.
                List<AuthDeviceModel> list = GsonUtil.getGson().fromJson(data, type);
                if (callback != null) {
                    callback.onSuccess(list, rspCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        }, myOwnStatus);
    }

    /**
     * 查询所有授权设备列表
     *
     * @param familyId 未使用
     */
    public void listAllAuthDevices(final ICallback<List<AuthDeviceModel>> callback, String familyId) {
        // getAuthDevices takes only the callback, so familyId never reaches the request.
        DeviceAuthApi.getAuthDevices(new ICallback<String>() {
            @Override
            public void onSuccess(String data, int rspCode) {
                parseDevices(data, rspCode);
            }

            public void parseDevices(String data, int rspCode) {
                Type type = new TypeToken<List<AuthDeviceModel>>() {

                }.getType();
                // Same AuthDeviceModel parsing and typed-list handoff as listAuthDevices.
                List<AuthDeviceModel> list = GsonUtil.getGson().fromJson(data, type);
                // As in the other list methods, an empty response reaches the caller as a null
                // list.
                if (callback != null) {
                    callback.onSuccess(list, rspCode);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, int rspCode) {
                if (callback != null) {
                    callback.onFailure(errorCode, errorMsg, rspCode);
                }
            }
        });
    }


}
