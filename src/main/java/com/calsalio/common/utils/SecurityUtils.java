/*
 * Derives password and device-key strings with MD5. The upload password is one hash. The login
 * password hashes that hash with the secret appended. The user key hashes the user id.
 */
package com.calsalio.common.utils;

/**
 * 密码加密与设备用户key
 */
public class SecurityUtils {

    /** 上传服务器的密码:MD5 */
    public static String encryptPassword(String password) {
        return MD5Utils.md5(password);
    }

    /** 登录时的密码:MD5(MD5(密码) + appSecret) */
    public static String encryptWithSecret(String password, String secret) {
        return MD5Utils.md5(encryptPassword(password) + secret);
    }

    /** 设备通信用的用户key */
    public static String generateUserKey(String userId) {
        return MD5Utils.md5(userId);
    }
}
