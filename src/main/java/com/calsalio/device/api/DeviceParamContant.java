/*
 * Holds the form field names that the device API classes put into their request maps, so each wire
 * name is spelled in one place; since every value is a string literal, each field is a
 * compile-time constant.
 */
package com.calsalio.device.api;

public final class DeviceParamContant {

    /**
     * All keys sit in this one nested class and are referenced as DeviceParamContant.Device
     * entries throughout the API classes.
     */
    public static class Device {
        public static final String sourceKey = "source";//来源

        /**
         * deleteAuth fills userId from its ownerUserId argument.
         */
        public static final String userIdKey = "userId";
        public static final String accountKey = "account";
        public static final String friendIdKey = "friendId";
        public static final String listTypeKey = "listType";

        public static final String familyIdKey = "familyId";
        public static final String deviceIdKey = "deviceId";
        /**
         * The plural key is used by inviteMultiDevices, which sends the device list as one string.
         */
        public static final String deviceIdsKey = "deviceIds";
        public static final String deviceNameKey = "deviceName";
        public static final String macKey = "mac";
        public static final String deviceModelKey = "deviceModel";

        public static final String deviceTypeIdKey = "deviceTypeId";
        public static final String productIdKey = "productId";

        /**
         * Callers in DeviceApi and DeviceBindApi fill this key with the fixed value "1", while
         * AppVersionAPi2 writes the same name as a literal with its terminalType argument.
         */
        public static final String appTypeKey = "appType";
        public static final String roomIdKey = "roomId";

        public static final String startTimeKey = "startTime";
        public static final String endTimeKey = "endTime";

        public static final String jsonKey = "json";
        public static final String protocolVersionKey = "protocolVersion";//协议版本号

        public static final String extVersionKey = "extVersion";
        public static final String mainVersionKey = "mainVersion";
        public static final String dataKey = "data";
        public static final String deviceVersionIdKey = "deviceVersionId";
        public static final String deviceVersionTypeKey = "deviceVersionType";
        public static final String deviceVersionKey = "deviceVersion";
        /**
         * date and count carry the start and days arguments of getDayDetailList.
         */
        public static final String dateKey = "date";
        public static final String countKey = "count";


        public static final String connTypeKey = "connType";

        public static final String protocolKey = "protocol";
        /**
         * setBleVersion fills deviceBrandId from an argument named deviceTypeId.
         */
        public static final String deviceBrandIdKey = "deviceBrandId";
        public static final String deviceSubtypeIdKey = "deviceSubtypeId";
        public static final String timeZoneKey = "timeZone";


        public static final String bindTypeKey = "bindType";

        public static final String houseIdKey = "houseId";

    }
}
