/*
 * Holds process-wide static app settings: the study mode and guide flags set by the UI, plus
 * server-supplied values that init copies out of a ConfigEntity. init also pushes image limits to
 * ImageUtils and a pending tag to LessonManager, and stores serialized log and connector settings
 * in UserInfo. It then starts LogDelegate and the IM SDK, so it should run before code that reads
 * those settings. reset clears only the per-session mode flags, so level names, the wait time and
 * the reading URL keep their loaded values.
 */
package com.velnenix.student.util;

import android.text.TextUtils;

import com.velnenix.track.core.log.entity.LogConfigEntity;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.longlink.LongLinkImpl;
import com.velnenix.student.entity.ConfigEntity;
import com.velnenix.track.core.LogDelegate;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.ImageUtils;
import com.velnenix.utils.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppConfig {
    private static Map<Integer, String> levelNames;
    private static List<Integer> levelList = new ArrayList<>();
    /**
     * Default wait, used until init or a caller supplies a positive value.
     */
    private static int maxCorrectWaitTime = 32;
    private static boolean classModeGuidePending = true;
    private static boolean prepareLessonMode;
    /**
     * 1 is the default mode and 2 means practice mode (see isPracticeMode); reset restores 1.
     */
    private static int studyMode = 1;
    private static String qingLangUrl;

    public static int getStudyMode() {
        return studyMode;
    }

    public static void setStudyMode(int studyMode) {
        AppConfig.studyMode = studyMode;
    }

    public static String getQingLangUrl() {
        return qingLangUrl;
    }

    public static boolean isPracticeMode() {
        return studyMode == 2;
    }

    public static boolean isClassModeGuidePending() {
        return classModeGuidePending;
    }

    public static void setClassModeGuidePending(boolean classModeGuidePending) {
        AppConfig.classModeGuidePending = classModeGuidePending;
    }

    public static void reset() {
        studyMode = 1;
        classModeGuidePending = true;
        prepareLessonMode = false;
    }

    public static List<Integer> getLevelList() {
        return levelList;
    }

    public static int getMaxCorrectWaitTime() {
        return maxCorrectWaitTime;
    }

    /**
     * Zero or negative values are ignored, so a bad server value leaves the previous setting (32
     * by default) in place.
     */
    public static void setMaxCorrectWaitTime(int maxCorrectWaitTime) {
        if (maxCorrectWaitTime <= 0) {
            return;
        }
        AppConfig.maxCorrectWaitTime = maxCorrectWaitTime;
    }

    public static void setLevelList(List<Integer> levelList) {
        AppConfig.levelList = levelList;
    }

    /**
     * Returns "0" whenever no usable name exists: no map loaded, level 0 or -1, or a missing or
     * empty entry. With a map {3: "C"}, level 3 gives "C" and level 5 gives "0".
     */
    public static String getLevelName(int level) {
        if (levelNames == null || levelNames.size() == 0) {
            return "0";
        }
        if (level == 0 || level == -1) {
            return "0";
        }
        if (TextUtils.isEmpty(levelNames.get(level))) {
            return "0";
        }
        return levelNames.get(level);
    }

    public static void setLevelNames(Map<Integer, String> levelNames) {
        AppConfig.levelNames = levelNames;
    }

    public static boolean isPrepareLessonMode() {
        return prepareLessonMode;
    }

    public static void setPrepareLessonMode(boolean prepareLessonMode) {
        AppConfig.prepareLessonMode = prepareLessonMode;
    }

    public static void init(ConfigEntity entity) {
        // Once LogDelegate is initialized, later calls return here and do nothing, so the first
        // non-null entity that gets through wins.
        if (entity == null||LogDelegate.isInitialized()) {
            return;
        }
        qingLangUrl=entity.getQingLangUrl();
        setLevelNames(entity.getLevelList());
        setMaxCorrectWaitTime(entity.getMaxCorrectWaitTime());
        LessonManager.setPendingTag(entity.getTcp_url());
        ImageUtils.setMaxSize(entity.getPhotoMaxSize());
        ImageUtils.setQuality(entity.getPhotoQuality());
        ConfigEntity.SlsEntity sls=entity.getSls();
        // The log settings are stored as JSON in UserInfo before LogDelegate.init is called below,
        // and the connector JSON follows the same pattern.
        UserInfo.setLogConfigJson(CommonUtils.toJson(new LogConfigEntity(sls.getEndpoint(),sls.getLogstore(),sls.getProject(),sls.getSecret())));
        UserInfo.setConnectorJson(CommonUtils.toJson(entity.getConnector()));
        LogDelegate.init(AppUtils.getContext());
        ImApi.initSdk(new LongLinkImpl());
    }
}
