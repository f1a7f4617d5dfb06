/*
 * Serializable holder of the sign-in tokens; with no setters or constructor, its fields are set
 * only by deserialization or reflection.
 */
package com.calsalio.common.model;

import java.io.Serializable;

/**
 * 登录授权信息
 */
public class AuthModel implements Serializable {

    private String accessToken;
    private String refreshToken;
    private long expiresIn;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
