/*
 * Holds app-wide static state that the rest of the app reads: the application context, build type,
 * base URL, secret, school id, session token, class mode, video whitelist flag and server clock
 * offset. init or initWithBuildType must run before getContext, and every helper that goes through
 * getContext throws until then. The mode decides the environment name and client type, and it
 * decides whether layout and dimen ids are swapped for variants with the "_entity" suffix.
 * Package-manager lookups fall back to defaults when they fail.
 */
package com.velnenix.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

/**
 * App相关工具类
 */
public class AppUtils {

    public static int MODE_CLOUD = 1; //云班模式
    public static int MODE_ENTITY = 0; //实体班模式
    private static Context appContext;
    /**
     * Starts empty, so isDebug, isRelease, isBeta and isTestEnv all return false until
     * initWithBuildType runs.
     */
    private static String buildType = "";
    private static String baseUrl = "";
    private static String appSecret = "";
    private static String schoolId = "";
    private static String sessionToken = "";
    /**
     * 服务器和本地时间差（服务器时间 - 本地时间）
     */
    private static long serverTimeOffset = 0;
    /**
     * 模式，默认云班
     */
    private static int mode = MODE_CLOUD;
    /**
     * 即构白名单标记，课程信息里 is_white_list 为 1 时才开放视频
     */
    private static int zegoWhiteList = 0;

    /**
     * Throwing here keeps the class from being instantiated, even through reflection.
     */
    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Keeps the application context rather than the caller's context, so no Activity is held in
     * static state. It does not set buildType. Both init methods overwrite appContext.
     */
    public static void init(Context context, String baseUrl, String appSecret, String sessionToken, String tenantId) {
        appContext = context.getApplicationContext();
        AppUtils.baseUrl = baseUrl;
        AppUtils.appSecret = appSecret;
        AppUtils.schoolId = tenantId;
        AppUtils.sessionToken = sessionToken;
    }

    /**
     * Returns the entity name when the mode is MODE_ENTITY and the cloud name otherwise, including
     * the default mode.
     */
    public static String getEnvironmentName() {
        if (isEntityMode()) {
            return "VELNENIX_STUDENT_ENTITY";
        }
        return "VELNENIX_STUDENT_CLOUD";
    }

    public static void initWithBuildType(Context context, String buildType) {
        appContext = context.getApplicationContext();
        AppUtils.buildType = buildType;
    }


    /**
     * Throws until one of the init methods has run. Some methods below read appContext directly
     * instead of calling this.
     */
    public static Context getContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init first");
        }
        return appContext;
    }

    /**
     * Exact, case-sensitive comparison; "Debug" would not match.
     */
    public static boolean isDebug() {
        return buildType.equals("debug");
    }

    public static boolean isRelease() {
        return buildType.equals("release");
    }


    public static boolean isBeta() {
        return buildType.equals("beta");
    }

    /**
     * 测试环境（beta 或 prepare）
     */
    public static boolean isTestEnv() {
        return isBeta() || buildType.equals("prepare");
    }

    public static void setZegoWhiteList(int whiteList) {
        zegoWhiteList = whiteList;
    }

    /**
     * Video stays disabled unless the whitelist value is exactly 1. Its default of 0 means
     * disabled.
     */
    public static boolean isVideoDisabled() {
        return zegoWhiteList != 1;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getAppSecret() {
        return appSecret;
    }

    public static String getSchoolId() {
        return schoolId;
    }

    /**
     * 获取版本名称
     *
     * @return 版本名称
     */
    public static String getVersionName() {
        // Any exception, including one raised because appContext is still null, returns "V1.0".
        try {
            PackageInfo packageInfo = appContext.getApplicationContext().getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return "V1.0";
        }
    }

    /**
     * 获取session_token
     *
     * @return session_token 处理
     */
    public static String getSessionToken() {
        return sessionToken;
    }


    /**
     * 获取AndroidManifest.xml里的meta-data的label
     *
     * @param metaKey label
     * @return AndroidManifest.xml里的meta-data
     */
    public static String getMetaData(String metaKey) {
        // Returns null for an empty key, for an app with no meta-data, or for a key that is absent
        // or not stored as a string. Only NameNotFoundException is caught here.
        if (TextUtils.isEmpty(metaKey)) {
            return null;
        }

        String value = null;
        try {
            PackageManager packageManager = appContext.getApplicationContext().getPackageManager();
            if (null != packageManager) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                if (null != applicationInfo) {
                    if (null != applicationInfo.metaData) {
                        value = applicationInfo.metaData.getString(metaKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logError("Exception:" + e.getMessage());
        }
        return value;
    }

    /**
     * 获取渠道号
     *
     * @return 渠道号
     */
    public static String getChannel() {
        // Returns "Website" when the reader finds no channel or throws.
        try {
            String s = com.meituan.android.walle.WalleChannelReader.getChannel(getContext());
            if (TextUtils.isEmpty(s)) {
                return "Website";
            } else {
                return s;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Website";

    }

    public static boolean isEntityMode() {
        return mode == MODE_ENTITY;
    }

    public static void setMode(int mode) {
        AppUtils.mode = mode;
    }


    /**
     * In cloud mode the id is returned unchanged. Otherwise the layout name is looked up with the
     * suffix added: "pkg:layout/item_card" gives "item_card_entity". If that layout does not
     * exist, getIdentifier returns 0 and the original id is kept.
     */
    public static int resolveEntityLayout(int resourceId) {
        if (!AppUtils.isEntityMode()) {
            return resourceId;
        }
        try {

            String resourceName = AppUtils.getContext().getResources().getResourceName(resourceId);
            String tmp = resourceName.split("/")[1];
            tmp = tmp + "_entity";


            int entityResId = AppUtils.getContext().getResources().getIdentifier(tmp, "layout", AppUtils.getContext().getPackageName());
            if (entityResId == 0) {
                return resourceId;
            }
            resourceId = entityResId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

    /**
     * Works the same way as resolveEntityLayout, but returns a pixel size rather than an id. When
     * there is no "_entity" dimen, or the lookup fails, the original dimen is measured.
     */
    public static int resolveEntityDimen(int resourceId) {
        if (!AppUtils.isEntityMode()) {
            return AppUtils.getContext().getResources().getDimensionPixelSize(resourceId);
        }
        try {
            String resourceName = AppUtils.getContext().getResources().getResourceName(resourceId);
            String tmp = resourceName.split("/")[1];
            tmp = tmp + "_entity";


            int entityResId = AppUtils.getContext().getResources().getIdentifier(tmp, "dimen", AppUtils.getContext().getPackageName());
            if (entityResId == 0) {
                return AppUtils.getContext().getResources().getDimensionPixelSize(resourceId);
            }
            resourceId = entityResId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AppUtils.getContext().getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Returns "2" in entity mode and "1" in cloud mode.
     */
    public static String getClientType() {
        return isEntityMode() ? "2" : "1";
    }

    public static String getPlatformCode() {
        return "1";
    }

    public static String getTerminalRole() {
        return "1";
    }

    /**
     * 获取 Manifest 内置渠道
     */
    public static String getManifestChannel() {
        // Returns null when the manifest has no such meta-data entry.
        return AppUtils.getMetaData("VELNENIX_CHANNEL");
    }

    /**
     * 获取版本号
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        // Falls back to 1 when the package lookup fails.
        try {
            PackageInfo packageInfo = appContext.getApplicationContext().getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Checks only the top running task, comparing its top activity's fully qualified class name
     * with className.
     */
    public static boolean isTopActivity(String className) {
        ActivityManager am = ((ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> rti = am.getRunningTasks(1);
        return rti.get(0).topActivity.getClassName().equals(className);
    }


    /**
     * Returns true only when a running process has this pid and the application's main process
     * name. If the lookup throws, it also returns true, so callers then treat the process as the
     * main one.
     */
    public static boolean isMainProcess() {
        try {
            ActivityManager am = ((ActivityManager) getContext()
                    .getSystemService(Context.ACTIVITY_SERVICE));
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            String mainProcessName = getContext().getApplicationInfo().processName;
            int myPid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                    return true;
                }
            }
        } catch (Exception ex) {
            Log.e("Exception", ex.getMessage());
            return true;
        }
        return false;
    }

    /**
     * Returns false when the process list is null or when no process named after the package is at
     * foreground importance. If the check throws, it returns true instead.
     */
    public static boolean isAppForeground() {
        try {
            // 只返回当前正在运行的进程
            ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                if (appProcess.processName.equals(appContext.getPackageName()) &&
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 设置服务器时间
     *
     * @param serverTime 服务器时间（秒为单位）
     */
    public static void setServerTime(long serverTime) {
        // Stores the gap between server and local time in milliseconds. For example, a server time
        // of 1000 seconds with a local clock of 995000 ms stores an offset of 5000.
        serverTimeOffset = serverTime * 1000 - System.currentTimeMillis();
    }

    /**
     * 获取服务器时间
     *
     * @return 服务器时间（毫秒为单位）
     */
    public static long getServerTime() {
        // Before setServerTime is called the offset is 0, so this returns local time.
        return serverTimeOffset + System.currentTimeMillis();
    }
}
