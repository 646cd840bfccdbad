package com.velnenix.utils;

/**
 * Process-wide static holder. Each value is null until set, and setters overwrite it without
 * checks.
 */
public class UserInfo2 {

    private static String userId;
    private static String userName;
    private static String userToken;

    public static String getUserId() {
        return userId;
    }

    public static void setUserId(String userId) {
        UserInfo2.userId = userId;
    }

    public static String getUserName() {
        return userName;
    }

    public static void setUserName(String userName) {
        UserInfo2.userName = userName;
    }

    public static String getUserToken() {
        return userToken;
    }

    public static void setUserToken(String userToken) {
        UserInfo2.userToken = userToken;
    }
}
