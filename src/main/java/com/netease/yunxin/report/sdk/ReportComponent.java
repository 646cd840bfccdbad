/*
 * Immutable holder of the report settings: the upload server, app key, SDK type and version,
 * device ID and the Android Context, all fixed in the constructor and read back through getters.
 */
package com.netease.yunxin.report.sdk;

import android.content.Context;

/**
 * 上报配置：上报地址、应用和 SDK 信息、设备 ID
 */
public class ReportComponent {

    private final Context context;
    private final String server;
    private final String appKey;
    private final String sdkType;
    private final String sdkVersion;
    private final String deviceID;

    /**
     * Arguments are stored as given, with no null or format checks, so a wrong value stays wrong
     * for the object's whole life.
     */
    public ReportComponent(Context context, String server, String appKey, String sdkType, String sdkVersion, String deviceID) {
        this.context = context;
        this.server = server;
        this.appKey = appKey;
        this.sdkType = sdkType;
        this.sdkVersion = sdkVersion;
        this.deviceID = deviceID;
    }

    public Context getContext() {
        return context;
    }

    public String getServer() {
        return server;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getSdkType() {
        return sdkType;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public String getDeviceID() {
        return deviceID;
    }
}
