/*
 * Saves and reads the logged-in user in preferences through PrefsManager, and keeps the growth
 * value in a static field. saveUserInfo writes the JSON together with separate keys. loadUserInfo
 * parses that JSON back, and the name, grade, id and avatar getters each call it. When nothing can
 * be loaded, the getters return "" or 0L, so callers never get null from them for a missing user.
 */
package com.velnenix.common.utils;

import android.text.TextUtils;

import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.UserInfo;

public class UserInfoHelper {
    /**
     * The student's growth value (the total score), held in memory only. saveUserInfo does not
     * store it, and it reads 0 until it is set.
     */
    private static int growthValue;

    public static int getGrowthValue() {
        return growthValue;
    }

    public static void setGrowthValue(int growthValue) {
        UserInfoHelper.growthValue = growthValue;
    }

    /**
     * Stores the whole entity as JSON, plus separate id and token keys. The Yx token and accid are
     * written only when yx_info exists; otherwise their earlier values stay.
     */
    public static void saveUserInfo(UserInfoEntity entity) {
        // The id, JSON and token go to PrefsManager, while the ws token goes to UserInfo instead.
        PrefsManager.getInstance().setUserId(entity.getId());
        PrefsManager.getInstance().setUser(CommonUtils.toJson(entity));
        PrefsManager.getInstance().setToken(entity.getToken());
        UserInfo.setWsToken(entity.getWs_token());
        if (null != entity.getYx_info()) {
            PrefsManager.getInstance().setYxToken(entity.getYx_info().getToken());
            PrefsManager.getInstance().setYxAccid(entity.getYx_info().getAccid());
        }
    }

    /**
     * Returns null when nothing is stored or parsing throws. Every getter below reads and parses
     * prefs again on each call.
     */
    public synchronized static UserInfoEntity loadUserInfo() {
        try {
            String user = PrefsManager.getInstance().getUser();
            // Parsing is skipped for a null or empty string, and the method returns null for it.
            if (!TextUtils.isEmpty(user)) {
                return CommonUtils.fromJson(user, UserInfoEntity.class);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUserName() {
        UserInfoEntity userInfo = loadUserInfo();
        // For no stored user this returns "", so a caller can't tell "no user" apart from an empty
        // name.
        if (null == userInfo) return "";
        return userInfo.getName();
    }

    public static String getUserGrade() {
        UserInfoEntity userInfo = loadUserInfo();
        if (null == userInfo) return "";
        return userInfo.getGrade();
    }

    /**
     * 0L means no user is stored or the stored JSON could not be parsed.
     */
    public static long getUserId() {
        UserInfoEntity userInfo = loadUserInfo();
        if (null == userInfo) return 0L;
        return userInfo.getId();
    }

    public static String getUserAvatarUrl() {
        UserInfoEntity loadUserInfo = UserInfoHelper.loadUserInfo();
        if (null == loadUserInfo) return "";
        return loadUserInfo.getAvatar_url();
    }
}
