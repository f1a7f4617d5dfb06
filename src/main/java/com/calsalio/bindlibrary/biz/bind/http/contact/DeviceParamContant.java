/*
 * Collects the parameter key names for device requests as string constants in the nested Device
 * class. The key text, not the constant name, is what a request carries, and several keys differ
 * from their constant names.
 */
package com.calsalio.bindlibrary.biz.bind.http.contact;

/**
 * @Description: 设备请求数据使用
 */
public class DeviceParamContant {
    /**
     * Keys are grouped under Device, so callers write Device.ACCOUNT and so on. Every member is
     * static, so no instance is needed.
     */
    public static class Device {


        /**
         * 帐号
         */
        public static final String ACCOUNT = "account";

        /**
         * Sent as "protocol". It is a separate key from DEVICE_PROTOCOLVERSION, which is sent as
         * "protocolVersion".
         */
        public static final String BIND_PROTOCOL = "protocol";


        /**
         * 统计类型
         */
        public static final String COUNT = "count";


        /**
         * 设备id (多个)
         */
        public static final String DEVICE_IDS = "deviceIds";

        /**
         * Generic payload key "data", distinct from the "json" key below.
         */
        public static final String DATA = "data";

        /**
         * APP类型
         */
        public static final String APP_TYPE = "appType";

        /**
         * 公用json
         */
        public static final String JSON = "json";

        /**
         * 来源
         */
        public static final String SOURCE = "source";

        /**
         * 查询列类型
         */
        public static final String LIST_TYPE = "listType";

        /**
         * 设备ID
         */
        public static final String DEVICE_ID = "deviceId";


        /**
         * Plain identity keys whose text matches the constant name in camel case.
         */
        public static final String USER_ID = "userId";
        public static final String DEVICE_NAME = "deviceName";
        public static final String DEVICE_VERSION = "deviceVersion";
        public static final String PRODUCT_ID = "productId";
        /**
         * 设备类型
         */
        public static final String DEVICE_TYPE = "deviceTypeId";
        /**
         * 设备品牌
         */
        public static final String DEVICE_BRAND_ID = "deviceBrandId";
        /**
         * 设备型号
         */
        public static final String DEVICE_MODEL = "deviceModel";

        /**
         * 设备子类型
         */
        public static final String DEVICE_SUB_TYPE_ID = "deviceSubtypeId";

        /**
         * The protocol, main and extension versions each go under their own key, unlike
         * DEVICE_VERSION, which sends a single "deviceVersion".
         */
        public static final String DEVICE_PROTOCOLVERSION = "protocolVersion";
        public static final String DEVICE_MAIN_VERSION = "mainVersion";
        public static final String DEVICE_EXT_VERSION = "extVersion";
        public static final String ROOM_ID = "roomId";
        public static final String HOUSE_ID = "houseId";
        public static final String DEVICE_VERSION_TYPE = "deviceVersionType";
        public static final String DEVICE_VERSION_ID = "deviceVersionId";

        /**
         * Range keys named as a start and end pair, "startTime" and "endTime".
         */
        public static final String START_TIME = "startTime";
        public static final String END_TIME = "endTime";
        public static final String FRIEND_ID = "friendId";
        public static final String DATE = "date";
        public static final String FAMILY_ID = "familyId";
        public static final String TIME_ZONE = "timeZone";//时区
        public static final String MAC = "mac";//mac地址
        public static final String CONN_TYPE = "connType";//联网类型
        public static final String BIND_TYPE = "bindType"; // 绑定类型
    }
}
