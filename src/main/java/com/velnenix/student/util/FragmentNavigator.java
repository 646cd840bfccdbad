/*
 * Static helpers that move the lesson flow from the current fragment to the next screen. The
 * public methods each end by putting keyed values, often read from LessonManager's shared static
 * state, into a Bundle and passing the new fragment to currentFragment.switchTo.
 * ProcessNodeFragment is reused for several nodes, told apart by key_status, whose values match
 * the status numbers LessonManager.buildCheckPoints gives its check points. The rest path first
 * computes the remaining rest seconds. When none remain, it logs the skip and opens the process
 * node with status 294. Otherwise it clears the correct-answer streak, logs, and opens
 * RestFragment.
 */
package com.velnenix.student.util;

import android.os.Bundle;

import com.velnenix.common.utils.ToastUtils;
import com.velnenix.student.R;
import com.velnenix.student.entity.ReportQuestionEntity;
import com.velnenix.student.ui.fragment.BaseFragment;
import com.velnenix.student.ui.fragment.DetermineLevelFragment;
import com.velnenix.student.ui.fragment.ExploreFragment;
import com.velnenix.student.ui.fragment.ProcessNodeFragment;
import com.velnenix.student.ui.fragment.RestFragment;
import com.velnenix.student.ui.fragment.SelfPlanFragment;
import com.velnenix.student.ui.fragment.SummaryFragment;
import com.velnenix.student.ui.fragment.TargetFragment;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;

public class FragmentNavigator {

  /**
   * 打开目标或过程结点
   *
   * @param currentFragment  当前 fragment
   * @param hasFinished      为 true 时打开过程结点，否则打开目标页
   * @param isBackFromTarget 是否从目标页返回
   * @param stageCostTime    阶段耗时
   */
  public static void openTargetOrProcessNode(BaseFragment currentFragment, boolean hasFinished, boolean isBackFromTarget, int stageCostTime) {
    Bundle bundle = new Bundle();
    // The target length comes from the current lesson, or 120 when the lesson or its target part
    // is missing.
    bundle.putInt("key_duration", LessonManager.getTargetDuration());
    bundle.putInt("key_stage_cost_time", stageCostTime);
    bundle.putBoolean("key_is_back_from_target", isBackFromTarget);
    // A target stage that already took time is resumed, so TargetFragment starts it at once.
    bundle.putBoolean("key_is_auto", stageCostTime > 0);
    // Status 297 is the one buildCheckPoints gives the target check point, so the process node
    // opens on the target stage instead of the target page itself.
    if (hasFinished) {
      bundle.putInt("key_status", 297);
      currentFragment.switchTo(ProcessNodeFragment.newInstance(bundle));
    } else {
      currentFragment.switchTo(TargetFragment.newInstance(bundle));
    }
  }

  /**
   * Review is chosen only when starting and the lesson has at least one review question; otherwise
   * status 290, the determine check point's status, is sent with no key_level.
   */
  public static void openReviewOrDetermineNode(BaseFragment currentFragment, boolean isStart, int stageCostTime) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_stage_cost_time", stageCostTime);
    if (isStart && LessonManager.hasReview()) {
      bundle.putInt("key_status", 291);
      bundle.putInt("key_level", LessonManager.getLevel());
    } else {
      bundle.putInt("key_status", 290);
    }
    currentFragment.switchTo(ProcessNodeFragment.newInstance(bundle));
  }

  /**
   * Carries the full position (level, question number, step) plus elapsed stage time, so
   * DetermineLevelFragment can resume mid-stage.
   */
  public static void openDetermineLevel(BaseFragment currentFragment, int level, int questionNo, int step, int stageCostTime) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_step", step);
    bundle.putInt("key_question_no", questionNo);
    bundle.putInt("key_level", level);
    bundle.putInt("key_stage_cost_time", stageCostTime);
    currentFragment.switchTo(DetermineLevelFragment.newInstance(bundle));
  }

  /**
   * Unlike openDetermineLevel, no question number or stage cost time is put, so those keys are
   * absent from the Bundle.
   */
  public static void openDetermineLevelStep(BaseFragment currentFragment, int step, int level) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_step", step);
    bundle.putInt("key_level", level);
    currentFragment.switchTo(DetermineLevelFragment.newInstance(bundle));
  }

  /**
   * @param currentFragment 当前 fragment
   */
  public static void openExploreFragment(BaseFragment currentFragment, int stageCostTime, ReportQuestionEntity report) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_stage_cost_time", stageCostTime);
    // With a null report only the cost time is sent, so ExploreFragment gets no level, question
    // number or finish flag.
    if (report != null) {
      bundle.putInt("key_level", report.getLevel());
      bundle.putInt("key_question_no", report.getNo());
      bundle.putBoolean("key_is_finish", report.isFinish());
    }
    currentFragment.switchTo(ExploreFragment.newInstance(bundle));
  }

  /**
   * Only the level is sent; there is no stage cost time here.
   */
  public static void openExploreFragmentByLevel(BaseFragment currentFragment, int level) {
    Bundle bundle = new Bundle();
    bundle.putInt("key_level", level);
    currentFragment.switchTo(ExploreFragment.newInstance(bundle));
  }

  /**
   * 打开休息页面
   *
   * @param currentFragment 当前 fragment
   */
  public static void openRest(BaseFragment currentFragment, int type) {
    // Remaining rest seconds are measured against the current server time, not a stored rest
    // start.
    int allRemainTime = PracticeTextUtil.calcRemainSeconds(AppUtils.getServerTime());
    if (skipRestIfTooShort(currentFragment, allRemainTime)) {
      return;
    }
    // Type 1 (a forced rest) shows the forced-rest warning toast. openRestWithStart never shows it.
    if (type == 1) {
      ToastUtils.showWarningToast(currentFragment.getString(R.string.time_to_force_rest));
    }
    jumpToRest(currentFragment, allRemainTime);
  }

  /**
   * Returns true after already navigating away when no rest time is left (zero or negative), so
   * callers must return at once. It logs the skip and opens the process node at the current check
   * point index with status 294, the upgrade check point's status.
   */
  private static boolean skipRestIfTooShort(BaseFragment currentFragment, int allRemainTime) {
    if (allRemainTime <= 0) {
      trackRestJump(currentFragment, allRemainTime, "rest_duration_too_short");
      openProcessNodeWithStatus(currentFragment, LessonManager.getCheckPointIndex(), 294);
      return true;
    }
    return false;
  }

  /**
   * 根据开始时间（秒）计算剩余休息时长并跳转
   */
  public static void openRestWithStart(BaseFragment currentFragment, long startTime) {
    int allRemainTime;
    // A start time of zero or less means no known start, so it falls back to the same calculation
    // as openRest.
    if (startTime <= 0) {
      allRemainTime = PracticeTextUtil.calcRemainSeconds(AppUtils.getServerTime());
    } else {
      // startTime is in seconds: the remaining time for the start moment, in milliseconds, minus
      // whole seconds elapsed since then. For example, if the start yields 600 and the server
      // clock is 45 s past startTime, the rest lasts 555 s.
      allRemainTime = PracticeTextUtil.calcRemainSeconds(startTime * 1000L) - (int) ((AppUtils.getServerTime() / 1000L) - startTime);
    }
    if (skipRestIfTooShort(currentFragment, allRemainTime)) {
      return;
    }
    jumpToRest(currentFragment, allRemainTime);
  }

  /**
   * Reached only with a positive remaining time, which becomes RestFragment's key_duration.
   */
  private static void jumpToRest(BaseFragment currentFragment, int allRemainTime) {
    // The correct-answer streak never carries over a rest, and openSummaryFragment clears it as
    // well.
    LessonManager.setContinuousRightCount(0);
    trackRestJump(currentFragment, allRemainTime, "calculate_rest_jump");
    Bundle bundle = new Bundle();
    bundle.putInt("key_duration", allRemainTime);
    currentFragment.switchTo(RestFragment.newInstance(bundle));
  }

  /**
   * Logs at INFO with the sending fragment's simple class name and the duration as text; the int
   * seconds are widened to long here.
   */
  private static void trackRestJump(BaseFragment currentFragment, long allRemainTime, String logMessage) {
    Tracker.getInstance()
        .addParam("current_fragment", currentFragment.getClass().getSimpleName())
        .addParam("duration", String.valueOf(allRemainTime))
        .send("INFO", logMessage);
  }

  /**
   * 打开自我规划页面
   *
   * @param currentFragment 当前 fragment
   */
  public static void openSelfPlan(BaseFragment currentFragment, int stageCostTime) {
    Bundle bundle = new Bundle();
    // The level key carries the current check point index, which is -1 until one is set.
    bundle.putInt("key_level", LessonManager.getCheckPointIndex());
    bundle.putInt("key_stage_cost_time", stageCostTime);
    currentFragment.switchTo(SelfPlanFragment.newInstance(bundle));
  }

  /**
   * @param currentFragment 当前 fragment
   */
  public static void openFinishNode(BaseFragment currentFragment) {
    Bundle bundle = new Bundle();
    // Status 296 matches the finish check point in buildCheckPoints.
    bundle.putInt("key_status", 296);
    currentFragment.switchTo(ProcessNodeFragment.newInstance(bundle));
  }

  public static void openSummaryFragment(BaseFragment currentFragment, ReportQuestionEntity report, final int stageCostTime) {
    // The streak is cleared before the summary, just as jumpToRest clears it before a rest.
    LessonManager.setContinuousRightCount(0);
    Bundle bundle = new Bundle();
    bundle.putInt("key_stage_cost_time", stageCostTime);
    if (report != null) {
      bundle.putInt("key_question_no", report.getNo());
    }
    currentFragment.switchTo(SummaryFragment.newInstance(bundle));
  }

  /**
   * 打开带关卡、状态信息的过程结点
   *
   * @param currentFragment 当前 fragment
   * @param level           关卡
   * @param status          状态
   */
  public static void openProcessNodeWithStatus(BaseFragment currentFragment, int level, int status) {
    // General entry used by skipRestIfTooShort; level and status are passed through unchanged.
    Bundle bundle = new Bundle();
    bundle.putInt("key_level", level);
    bundle.putInt("key_status", status);
    currentFragment.switchTo(ProcessNodeFragment.newInstance(bundle));
  }
}
