/*
 * Collects the relative endpoint paths for the device API. Every value is basePath plus a suffix,
 * and callers prepend ComUrls.commonUrl at request time; because basePath is a constant, each
 * field is itself a compile-time constant.
 */
package com.calsalio.device.api;

public class Urls {
    /**
     * The path has no leading slash and a trailing one, so suffixes join directly; for example,
     * configSetUrl becomes "v1/device/config/set".
     */
    private final static String basePath = "v1/device/";

    /**
     * Paths for the device data, binding, catalog and upgrade calls.
     */
    public static class Device {
        public static final String bindConfigUrl = basePath + "getBindConfig";
        public static final String bindStateUrl = basePath + "getBindState";
        public static final String bindUrl = basePath + "bind";
        public static final String unbindUrl = basePath + "unbind";
        public static final String getBindUrl = basePath + "getBind";
        public static final String updateUrl = basePath + "update";
        public static final String configSetUrl = basePath + "config/set";
        public static final String configGetUrl = basePath + "config/get";
        public static final String dataGetUrl = basePath + "data/get";
        public static final String dataUploadUrl = basePath + "data/upload";
        public static final String rawDataUploadUrl = basePath + "data/raw/upload";
        public static final String rawDataGetUrl = basePath + "data/getRaw";
        public static final String typeListUrl = basePath + "type/list";
        public static final String productListUrl = basePath + "product/list";
        public static final String setBleVersionUrl = basePath + "setBleVersion";
        public static final String onlineStatusUrl = basePath + "getOnlineStatus";
        public static final String deviceInfoUrl = basePath + "getDeviceInfo";
        public static final String upgradeCheckUrl = basePath + "upgrade/check";
        public static final String upgradeProgressUrl = basePath + "upgrade/progress";
        public static final String upgradeConfirmUrl = basePath + "upgrade/confirm";
        public static final String upgradeConfirmSuccessUrl = basePath + "upgrade/confirmSuccess";
        public static final String dayDetailListUrl = basePath + "data/day/detail/list";
        public static final String dayListUrl = basePath + "data/day/list";
        public static final String relatedSubtypeListUrl = basePath + "related/subtype/list";

        /**
         * The Auth paths share the same basePath with "auth" as their first segment and are
         * reached as Urls.Device.Auth.
         */
        public static class Auth {
            public static final String inviteUrl = basePath + "auth/invite";
            public static final String multiInviteUrl = basePath + "auth/multiInvite";
            /**
             * The bare path used by authToFriend resolves to "v1/device/auth", which every other
             * Auth path extends with a further segment.
             */
            public static final String authUrl = basePath + "auth";
            public static final String deleteAuthUrl = basePath + "auth/del";
            public static final String agreeUrl = basePath + "auth/agree";
            public static final String deviceAuthUserUrl = basePath + "auth/getDeviceAuthUser";
            public static final String deviceNotAuthUserUrl = basePath + "auth/getDeviceNotAuthUser";
            public static final String authFriendDeviceUrl = basePath + "auth/getAuthFriendDevice";
            public static final String notAuthFriendDeviceUrl = basePath + "auth/getNotAuthFriendDevice";
            public static final String authDeviceUrl = basePath + "auth/getAuthDevice";
        }
    }
}
