/*
 * Classifies the active network, taken from ConnectivityManager's NetworkInfo, into type strings,
 * and isNetworkGood compares against those strings. isNetworkAvailable and isNetworkGood use the
 * Context from AppUtils, while getNetworkType takes one as a parameter. Wi-Fi and Ethernet are
 * decided by connection type before any mobile subtype is looked at.
 */
package com.velnenix.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetworkUtil {

    private NetworkUtil() {
    }

    private static NetworkInfo getActiveNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null when the service is missing or no network is active; callers treat both the same as
        // a network that is not connected.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork(AppUtils.getContext());
        return info != null && info.isConnected();
    }

    /**
     * 已连接且不是 2G/3G
     */
    public static boolean isNetworkGood() {
        String type = getNetworkType(AppUtils.getContext());
        // Everything except none, 2g and 3g counts as good, including wifi, ethernet, 4g, 5g and
        // mobile of unknown technology.
        return !"none".equals(type) && !"2g".equals(type) && !"3g".equals(type);
    }

    /**
     * @return wifi、ethernet、2g、3g、4g、5g、mobile（未知制式）或 none
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = getActiveNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return "ethernet";
        }
        // Every connection type other than Wi-Fi and Ethernet reaches this switch, and its subtype
        // decides the generation: NETWORK_TYPE_HSPAP gives 3g, and any subtype not listed, such as
        // NETWORK_TYPE_UNKNOWN, gives mobile.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            // IWLAN is grouped with LTE and reported as 4g.
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }
}
