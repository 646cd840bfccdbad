/*
 * Reports whether a view's visible rectangle is not fully inside the activity's content area,
 * treating a null activity as outside.
 */
package com.velnenix.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 判断View是否不可见
 */
public class ViewVisibilityUtils {

  /**
   * 判断View是不是不可见（在屏幕范围以外）
   *
   * @param view 要判断的View
   * @return 是否不可见
   */
  public static boolean isViewOutsideWindow(View view, Activity activity) {
    if (activity == null) {
      return true;
    }

    Rect windowRect = new Rect();
    Rect viewRect = new Rect();
    // Both rectangles are in screen coordinates, so containment can be checked directly.
    activity.getWindow().findViewById(android.R.id.content).getGlobalVisibleRect(windowRect);
    view.getGlobalVisibleRect(viewRect);

    return !windowRect.contains(viewRect);
  }
}
