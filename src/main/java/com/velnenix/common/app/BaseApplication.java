/*
 * Initializes shared services in onCreate in a fixed order: AppUtils with the channel name,
 * AppUtils again with four manifest meta-data values, the PrefsManager singleton, then the Sensors
 * Data analytics SDK. Subclasses supply only the build type through getChannelName.
 */
package com.velnenix.common.app;

import android.app.Application;

import com.velnenix.utils.AppUtils;
import com.velnenix.utils.PrefsManager;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Application base: sets up AppUtils, the prefs and the analytics SDK before the subclass runs.
 * Addresses and keys are settings, read from the manifest meta-data.
 */
public abstract class BaseApplication extends Application {

    /** 接口根地址（AppUtils 的 baseUrl） */
    public static final String META_APP_KEY = "VELNENIX_APP_KEY";
    /** 接口签名密钥 */
    public static final String META_APP_SECRET = "VELNENIX_APP_SECRET";
    /** 本地加密的 AES key（16 位） */
    public static final String META_SESSION_TOKEN = "VELNENIX_SESSION_TOKEN";
    /** 本地加密的 AES iv（16 位） */
    public static final String META_TENANT_ID = "VELNENIX_TENANT_ID";
    /** 神策数据接收地址，为空时只在本地缓存 */
    public static final String META_SENSORS_URL = "VELNENIX_SENSORS_URL";

    @Override
    public void onCreate() {
        super.onCreate();
        // The build type comes first: getMetaData needs the context it sets.
        AppUtils.initWithBuildType(this, getChannelName());
        // The four meta-data values go to AppUtils.init by position, so this argument order must
        // match its parameters.
        AppUtils.init(this, AppUtils.getMetaData(META_APP_KEY), AppUtils.getMetaData(META_APP_SECRET),
                AppUtils.getMetaData(META_SESSION_TOKEN), AppUtils.getMetaData(META_TENANT_ID));
        // PrefsManager reads AppUtils' context when it is first built, so it is built only now.
        PrefsManager.getInstance();
        // Started last, once AppUtils can read meta-data; the receiving URL comes from the
        // manifest like the other settings.
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(AppUtils.getMetaData(META_SENSORS_URL)));
    }

    /**
     * 构建类型：debug、beta、prepare 或 release
     */
    public abstract String getChannelName();
}
