/*
 * Holds the access and refresh tokens from the token call as two strings with getters and setters.
 */
package com.pelmemex.mobile.reps_mobile_android.common.EntityBase;

import java.io.Serializable;

/**
 * auth/auth/token 的返回
 */
public class AccessTokenValue implements Serializable {
    /**
     * Both tokens are opaque strings; nothing here checks expiry or format.
     */
    private String access_token;
    private String refresh_token;

    public AccessTokenValue() {
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }
}
