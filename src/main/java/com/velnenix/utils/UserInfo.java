/*
 * DensityUtil.getLongLinkUrl parses the connector JSON stored here. It therefore gives null until
 * setConnectorJson has stored a config whose address list is not empty. No getter copies or parses
 * its value: each returns exactly what the last setter stored.
 */
package com.velnenix.utils;

/**
 * Process-wide static holder of the long link's ws token (from the login) and of the log service
 * and long-link connector configs as JSON (from /student/config). Each value is null until set, and
 * setters overwrite it without checks.
 */
public class UserInfo {

    private static String wsToken;
    private static String logConfigJson;
    private static String connectorJson;

    public static String getWsToken() {
        return wsToken;
    }

    public static void setWsToken(String wsToken) {
        UserInfo.wsToken = wsToken;
    }

    public static String getLogConfigJson() {
        return logConfigJson;
    }

    public static void setLogConfigJson(String logConfigJson) {
        UserInfo.logConfigJson = logConfigJson;
    }

    public static String getConnectorJson() {
        return connectorJson;
    }

    public static void setConnectorJson(String connectorJson) {
        UserInfo.connectorJson = connectorJson;
    }
}
