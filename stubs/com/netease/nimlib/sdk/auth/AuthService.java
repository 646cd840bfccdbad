package com.netease.nimlib.sdk.auth;

/**
 * Stand-in for NIM's auth service (com.netease.nimlib.sdk.auth.AuthService); NimServer serves it.
 */
public interface AuthService {
    void logout();
}
