/*
 * Builds relative request paths for the device service by joining the shared "v1/device/" prefix
 * with each endpoint suffix, so every path here starts with that prefix and has no scheme or host.
 * The nested Device class holds the general endpoints. Its Auth class holds the authorization
 * endpoints, which extend a second base, AUTH, rather than the prefix directly. All values are
 * compile-time constants, so changing the prefix changes every path at once.
 */
package com.calsalio.bindlibrary.biz.bind.http.contact;

/**
 * @Description: APP端口地址
 */
public class Urls {

    /**
     * Ends with a slash, so suffixes joined to it start without one: DEVICE + "bind" gives
     * "v1/device/bind". AUTH has no trailing slash, so its children add "/" themselves, giving
     * "v1/device/auth/invite".
     */
    private static final String DEVICE = "v1/device/";


    /**
     * Endpoints are static constants, read as Urls.Device.NAME or Urls.Device.Auth.NAME.
     */
    public static class Device {


        /**
         * Resolves to "v1/device/data/day/list". The detail variant below adds a "detail" segment
         * before "list".
         */
        public static final String LIST_DAY = DEVICE + "data/day/list";
        //获取数据集合
        public static final String LIST_DETIAL_DAY = DEVICE + "data/day/detail/list";

        /**
         * 设备列表
         */
        public static final String LIST_TYPE = DEVICE + "type/list";


        /**
         * 根据设备类型获取设备子类别列表
         */
        public static final String LIST_SUPPORT_DEVICE = DEVICE + "related/subtype/list";


        /**
         * 回传控制的数据到服务器
         */
        public static final String UPLOAD_RUN = DEVICE + "data/upload";


        /**
         * 获取设备当前在线状态
         */
        public static final String GET_ONLINE_STATUS = DEVICE + "getOnlineStatus";

        /**
         * Despite the name, the path is "v1/device/product/list", not a subtype path.
         * LIST_SUPPORT_DEVICE is the one under "related/subtype/list".
         */
        public static final String LIST_SUBTYPE = DEVICE + "product/list";

        /**
         * 获取设备配网指令
         */
        public static final String GET_BIND_CONFIG = DEVICE + "getBindConfig";


        /**
         * 获取设备信息
         * 获取绑定设备信息
         */
        public static final String GET_DEVICE_INFO = DEVICE + "getDeviceInfo";

        /**
         * 绑定
         */
        public static final String DEVICE_BIND = DEVICE + "bind";

        /**
         * 解绑
         */
        public static final String DEVICE_UNBIND = DEVICE + "unbind";

        /**
         * 更新设备信息
         */
        public static final String UPDATE = DEVICE + "update";

        /**
         * 获取设备运行数据
         */
        public static final String GET_RUN = DEVICE + "data/get";


        /**
         * 回传手机APP配网状态
         */
        public static final String GET_BIND_STATE = DEVICE + "getBindState";

        /**
         * 获取绑定
         */
        public static final String GET_BIND = DEVICE + "getBind";

        /**
         * 上传设备的照片数据
         */
        public static final String UPLOAD_RAW = DEVICE + "data/raw/upload";

        /**
         * 获取设备的照片数据
         */
        public static final String GET_RAW = DEVICE + "data/getRaw";


        /**
         * 检测是否有新版需要升级
         */
        public static final String CHECK = DEVICE + "upgrade/check";

        /**
         * 确认版本升级中
         */
        public static final String CONFIRM_UPGRADE = DEVICE + "upgrade/confirm";

        /**
         * 获取升级结果
         */
        public static final String GET__UPGRADE_PROGRESS = DEVICE + "upgrade/progress";


        /**
         * The config endpoints pair up: SET writes to "v1/device/config/set" and GET_CONFIG reads
         * from "v1/device/config/get". The constant names are not symmetric, so look them up by
         * path.
         */
        public static final String SET = DEVICE + "config/set";

        public static final String GET_CONFIG = DEVICE + "config/get";

        /**
         * 设置蓝牙版本信息
         */
        public static final String SET_BLU_VERSION = DEVICE + "setBleVersion";

        /**
         * 确认升级成功
         */
        public static final String CONFIRM_SUC_UPGRADE = DEVICE + "upgrade/confirmSuccess";


        /**
         * 设备授权
         */
        public static class Auth {

            /**
             * 设备授权
             */
            public static final String AUTH = DEVICE + "auth";


            /**
             * 批量设备授权邀请
             */
            public static final String MULT_INVITE = AUTH + "/multiInvite";


            /**
             * 获取已授权设备列表
             */
            public static final String GET_AUTH_DEVICE = AUTH + "/getAuthDevice";


            /**
             * 获取我的好友列表，该列表为已被本人授权过的好友
             */
            public static final String GET_AUTH_FRIEND_DEVICE = AUTH + "/getAuthFriendDevice";

            /**
             * 获取我的好友列表，该列表为本人未授权设备的好友
             */
            public static final String GET_NOT_AUTH_FRIEND_DEVICE = AUTH + "/getNotAuthFriendDevice";

            /**
             * 获取某设备未授权的用户列表
             */
            public static final String GET_DEVICE_NOT_AUTH_USER = AUTH + "/getDeviceNotAuthUser";

            /**
             * 获取某设备已授权的用户列表
             */
            public static final String GET_DEVICE_AUTH_USER = AUTH + "/getDeviceAuthUser";


            /**
             * 邀请好友
             */
            public static final String INVITE = AUTH + "/invite";

            /**
             * 同意授权
             */
            public static final String AGREE = AUTH + "/agree";

            /**
             * 删除授权
             */
            public static final String DEL = AUTH + "/del";


        }
    }


}
