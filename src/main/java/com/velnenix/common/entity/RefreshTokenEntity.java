/*
 * Holds an access token, its type and an expiry value; only the token and the expiry have getters.
 */
package com.velnenix.common.entity;

public class RefreshTokenEntity {

    private String access_token;
    private String token_type;
    private int expires_in;

    public String getAccessToken() {
        return access_token;
    }

    public int getExpiresIn() {
        return expires_in;
    }
}
