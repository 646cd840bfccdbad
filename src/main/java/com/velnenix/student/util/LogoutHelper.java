/*
 * Keeps a static logged-in flag and, on logout, clears it, resets lesson, config, guide and stored
 * session state, ends the IM session, posts a LogoutEvent, releases the wake lock and stops
 * resource downloads.
 */
package com.velnenix.student.util;

import com.velnenix.eventbus.events.LogoutEvent;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.ImManager;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.WakeLockManager;

import org.greenrobot.eventbus.EventBus;

/**
 * 退出登录助手类
 * <p>
 * 用于统一处理用户登出后的数据清理工作
 */
public class LogoutHelper {
  /**
   * Changed only by setLoggedIn and logout.
   */
  private static boolean isLoggedIn;

  public static boolean isLoggedIn() {
    return isLoggedIn;
  }

  public static void setLoggedIn(boolean loggedIn) {
    LogoutHelper.isLoggedIn = loggedIn;
  }

  /**
   * 执行登出操作，清理相关数据
   */
  public static void logout() {
    // Steps run in order inside one try, so an exception in any step skips all later ones and is
    // only printed.
    try {
      isLoggedIn = false;
      LessonManager.reset();
      AppConfig.reset();
      GuideHelper.getInstance().clearShownGuides();
      PrefsManager.getInstance().logout();
      ImApi.getTimestamp();
      ImManager.getInstance().logout();
      EventBus.getDefault().post(new LogoutEvent());

      WakeLockManager.release();

      ResourcePreloader.stopDownloads();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
