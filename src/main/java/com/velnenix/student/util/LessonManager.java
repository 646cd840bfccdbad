/*
 * Holds the current lesson and the learner's progress in static fields shared across the app, so
 * every caller sees the same lesson until setLesson or reset replaces it. setLesson stamps each
 * question with a number and a step, records the diamond-island level, and pushes the self-plan
 * grade list into AppConfig. The getters each unwrap one part of the lesson and return null, or a
 * fixed default in seconds, when the lesson or that part is missing. buildCheckPoints turns the
 * lesson's shape into the ordered list of stage markers, with a different layout when review
 * questions exist.
 */
package com.velnenix.student.util;

import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.student.R;
import com.velnenix.student.constant.StageNumerals;
import com.velnenix.student.entity.CheckPointEntity;
import com.velnenix.student.entity.LessonEntity;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 当前课次
 */
public class LessonManager {
  /**
   * Null until setLesson gets a lesson, and set back to null by reset.
   */
  private static LessonEntity currentLesson;
  /**
   * -1 means no check point is selected yet; reset restores it, and FragmentNavigator passes it on
   * as a level.
   */
  private static int checkPointIndex = -1;
  private static int level = 1;
  /**
   * Written while numbering any practice whose question step is 2.
   */
  private static int diamondIslandLevel;
  /**
   * Starts as null, but reset sets it to the empty string rather than null.
   */
  private static String pendingTag;
  /**
   * Count of answers right in a row. ReportPayloads reports it only from 3 up, and
   * FragmentNavigator clears it before a rest or summary.
   */
  private static int continuousRightCount;

  public static void setLesson(LessonEntity lesson) {
    currentLesson = lesson;
    // A null lesson only clears the field; level, index and other state are left as they are.
    if (currentLesson == null) {
      return;
    }
    // Numbered in this order, so if more than one part uses step 2, the last one processed decides
    // the diamond-island level.
    assignQuestionNumbers(currentLesson.getDetermine());
    assignQuestionNumbers(currentLesson.getExplore());
    assignQuestionNumbers(currentLesson.getUpgrade());
    assignQuestionNumbers(currentLesson.getReview());

    // Summary and target questions are numbered by list position, not per level.
    assignQuestionNumbersInOrder(currentLesson.getSummary());
    assignQuestionNumbersInOrder(currentLesson.getTarget());
    if (currentLesson.getSelfPlan() != null) {
      // The grade-level list is pushed only when the lesson has a self plan; otherwise AppConfig
      // keeps its previous list.
      AppConfig.setLevelList(currentLesson.getSelfPlan().getGradeLevelList());
    }
  }

  public static LessonEntity getLesson() {
    return currentLesson;
  }

  /**
   * 按关卡编号：同一关卡内题号递增，关卡变化时从 1 重新开始（总结题不编号）
   */
  private static void assignQuestionNumbers(PracticeEntity practiceEntity) {
    if (practiceEntity == null || practiceEntity.getQuestions() == null || practiceEntity.getQuestions().size() == 0) {
      return;
    }
    List<PracticeEntity.QuestionsBean> questions = practiceEntity.getQuestions();
    // Seeding lastLevel with the first question's level makes the first numbered question get 1.
    // For levels 1,1,2,2,2,1 the numbers come out 1,2,1,2,3,1.
    int lastLevel = questions.get(0) == null ? 0 : questions.get(0).getLevel();
    int no = 0;
    for (PracticeEntity.QuestionsBean question : practiceEntity.getQuestions()) {
      if (question == null) {
        continue;
      }
      // Summary questions get no number but still update lastLevel, so the next question at the
      // same level continues that level's count.
      if (!question.isSummary()) {
        if (lastLevel == question.getLevel()) {
          no++;
        } else {
          no = 1;
        }
        question.setNo(no);
      }
      lastLevel = question.getLevel();
      question.setStep(practiceEntity.getQuestionStep());
      // Repeated for every non-null question with the same value, so the net effect is one
      // assignment per practice.
      if (practiceEntity.getQuestionStep() == 2) {
        setDiamondIslandLevel(practiceEntity.getDiamondIslandLevel());
      }
    }
  }

  public static int getContinuousRightCount() {
    return continuousRightCount;
  }

  public static void setContinuousRightCount(int continuousRightCount) {
    LessonManager.continuousRightCount = continuousRightCount;
  }

  private static void assignQuestionNumbersInOrder(PracticeEntity practiceEntity) {
    if (practiceEntity == null || practiceEntity.getQuestions() == null || practiceEntity.getQuestions().size() == 0) {
      return;
    }
    // Null slots still use up their index, so a list of question, null, question is numbered 1 and
    // 3.
    for (int i = 0; i < practiceEntity.getQuestions().size(); i++) {
      PracticeEntity.QuestionsBean question = practiceEntity.getQuestions().get(i);
      if (question == null) {
        continue;
      }
      question.setNo(i + 1);
      question.setStep(practiceEntity.getQuestionStep());
    }
  }

  /**
   * 获取踩点题
   */
  public static PracticeEntity getDetermine() {
    return currentLesson == null ? null : currentLesson.getDetermine();
  }

  /**
   * 获取探索题
   */
  public static PracticeEntity getExplore() {
    return currentLesson == null ? null : currentLesson.getExplore();
  }

  /**
   * 获取升级题
   */
  public static PracticeEntity getUpgrade() {
    return currentLesson == null ? null : currentLesson.getUpgrade();
  }

  /**
   * 获取休息时长
   */
  public static int getRestDuration() {
    if (currentLesson == null || currentLesson.getRest() == null) {
      // Defaults here and below are in seconds, matching the minute notes: 600 s is ten minutes.
      return 600;//默认10分钟
    }
    return currentLesson.getRest().getDuration();
  }

  /**
   * 升级题时长
   */
  public static int getUpgradeDuration() {
    if (currentLesson == null || currentLesson.getUpgrade() == null) {
      return 1080;//默认18分钟
    }
    return currentLesson.getUpgrade().getDuration();
  }

  public static int getSelfPlanDuration() {
    if (currentLesson == null || currentLesson.getSelfPlan() == null) {
      return 180;//默认3分钟
    }
    return currentLesson.getSelfPlan().getSelfPlanDuration();
  }

  /**
   * 获取探索题时长
   */
  public static int getExploreDuration() {
    if (currentLesson == null || currentLesson.getExplore() == null) {
      return 3600;//默认60分钟
    }
    return currentLesson.getExplore().getDuration();
  }

  /**
   * 获取踩点题时长
   */
  public static int getDetermineDuration() {
    if (currentLesson == null || currentLesson.getDetermine() == null) {
      return 300;//默认5分钟
    }
    return currentLesson.getDetermine().getDuration();
  }

  /**
   * 获取总结时长
   */
  public static int getSummaryDuration() {
    if (currentLesson == null || currentLesson.getSummary() == null) {
      return 300;//默认5分钟
    }
    return currentLesson.getSummary().getDuration();
  }

  /**
   * 获取总结题
   */
  public static PracticeEntity getSummary() {
    return currentLesson == null ? null : currentLesson.getSummary();
  }

  public static int getBrandReadDuration() {
    if (currentLesson == null || currentLesson.getSelfPlan() == null) {
      return 10;//默认10s
    }
    return currentLesson.getSelfPlan().getBrandReadDuration();
  }

  public static Map<Integer, String> getBasicSummary() {
    if (currentLesson == null || currentLesson.getBasics() == null) {
      return null;
    }
    return currentLesson.getBasics().getBasic_summary();
  }

  /**
   * Null both when there are no basics and when the map has no entry for this level.
   */
  public static String getBasicSummaryText(int level) {
    Map<Integer, String> basicSummary = LessonManager.getBasicSummary();
    if (basicSummary == null) {
      return null;
    }
    return basicSummary.get(level);
  }

  public static String getReadImg() {
    if (currentLesson == null || currentLesson.getSelfPlan() == null) {
      return null;
    }
    return currentLesson.getSelfPlan().getReadImg();
  }

  /**
   * 重置课程
   */
  public static void reset() {
    // The IM connection is closed before local state is cleared, and the lesson itself is dropped
    // last. diamondIslandLevel is not touched here.
    ImApi.disconnect();
    ImApi.getTimestamp();
    checkPointIndex = -1;
    level = 1;
    continuousRightCount = 0;
    pendingTag = "";
    CurrentCourse.reset();
    currentLesson = null;
  }

  /**
   * An empty review question list counts the same as no review, which decides both the review
   * route in FragmentNavigator and the layout in buildCheckPoints.
   */
  public static boolean hasReview() {
    return currentLesson != null
        && currentLesson.getReview() != null
        && currentLesson.getReview().getQuestions() != null
        && currentLesson.getReview().getQuestions().size() > 0;
  }

  /**
   * 获取复习时长
   */
  public static int getReviewDuration() {
    if (currentLesson == null || currentLesson.getReview() == null) {
      // Unlike the other durations, a missing review defaults to 0 rather than a fixed length.
      return 0;
    }
    return currentLesson.getReview().getDuration();
  }

  public static int getTargetDuration() {
    if (currentLesson == null || currentLesson.getTarget() == null) {
      return 120;
    }
    return currentLesson.getTarget().getDuration();
  }

  /**
   * Only the first target question is used; later entries in the target list are ignored here.
   */
  public static PracticeEntity.QuestionsBean getTargetQuestion() {
    if (currentLesson == null || currentLesson.getTarget() == null || currentLesson.getTarget().getQuestions() == null
        || currentLesson.getTarget().getQuestions().size() == 0) {
      return null;
    }
    return currentLesson.getTarget().getQuestions().get(0);
  }

  public static String getTargetQuestionText() {
    if (currentLesson == null || currentLesson.getTarget() == null || currentLesson.getTarget().getQuestions() == null
        || currentLesson.getTarget().getQuestions().size() == 0) {
      return null;
    }
    return currentLesson.getTarget().getQuestions().get(0).getQuestion();
  }

  public static PracticeEntity getReview() {
    return currentLesson == null ? null : currentLesson.getReview();
  }

  /**
   * 当前关卡角标
   */
  public static int getCheckPointIndex() {
    return checkPointIndex;
  }

  /**
   * 设置当前关卡角标
   */
  public static void setCheckPointIndex(int checkPointIndex) {
    LessonManager.checkPointIndex = checkPointIndex;
  }

  public static String getPendingTag() {
    return pendingTag;
  }

  public static void setPendingTag(String pendingTag) {
    LessonManager.pendingTag = pendingTag;
  }

  public static void setDiamondIslandLevel(int diamondIslandLevel) {
    LessonManager.diamondIslandLevel = diamondIslandLevel;
  }

  public static int getDiamondIslandLevel() {
    return diamondIslandLevel;
  }

  public static List<CheckPointEntity> buildCheckPoints() {
    List<CheckPointEntity> list = new ArrayList<>();
    boolean hasReview = hasReview();
    // The target marker always comes first. With a review, every marker after it uses the "_full"
    // position dimens to fit one extra stage.
    list.add(createCheckPoint(AppUtils.resolveEntityDimen(hasReview ? R.dimen.target_left_full : R.dimen.target_left),
        AppUtils.resolveEntityDimen(hasReview ? R.dimen.target_top_full : R.dimen.target_top),
        R.string.check_point_target_label, 297, R.string.check_point_target_tip,
        StageNumerals.numerals[0], R.string.check_point_target_subtitle));
    int i = 1;

    // The review marker is the only optional one, so the list holds 8 markers with a review and 7
    // without.
    if (hasReview) {
      list.add(createCheckPoint(AppUtils.resolveEntityDimen(R.dimen.review_left), AppUtils.resolveEntityDimen(R.dimen.review_top),
          R.string.check_point_review_label, 291, R.string.check_point_review_tip,
          StageNumerals.numerals[1], R.string.check_point_review_subtitle));
    }

    // Numerals are taken in sequence, shifted up by one when the review is present: determine uses
    // index 1 without a review and 2 with one.
    list.add(createCheckPoint(AppUtils.resolveEntityDimen(hasReview ? R.dimen.determine_left_full : R.dimen.determine_left),
        AppUtils.resolveEntityDimen(hasReview ? R.dimen.determine_top_full : R.dimen.determine_top),
        R.string.check_point_determine_label, 290, R.string.check_point_determine_tip,
        StageNumerals.numerals[hasReview ? 2 : i], R.string.check_point_determine_subtitle));

    list.add(createCheckPoint(AppUtils.resolveEntityDimen(hasReview ? R.dimen.plan_left_full : R.dimen.plan_left),
        AppUtils.resolveEntityDimen(hasReview ? R.dimen.plan_top_full : R.dimen.plan_top),
        R.string.check_point_plan_label, 292, R.string.check_point_plan_tip,
        StageNumerals.numerals[hasReview ? 3 : 2], R.string.check_point_plan_subtitle));

    list.add(createCheckPoint(AppUtils.resolveEntityDimen(hasReview ? R.dimen.explore_left_full : R.dimen.explore_left),
        AppUtils.resolveEntityDimen(hasReview ? R.dimen.explore_top_full : R.dimen.explore_top),
        R.string.check_point_explore_label, 293, R.string.check_point_explore_tip,
        StageNumerals.numerals[hasReview ? 4 : 3], R.string.check_point_explore_subtitle));

    list.add(createCheckPoint(AppUtils.resolveEntityDimen(hasReview ? R.dimen.upgrade_left_full : R.dimen.upgrade_left),
        AppUtils.resolveEntityDimen(hasReview ? R.dimen.upgrade_top_full : R.dimen.upgrade_top),
        R.string.check_point_upgrade_label, 294, R.string.check_point_upgrade_tip,
        StageNumerals.numerals[hasReview ? 5 : 4], R.string.check_point_upgrade_subtitle));

    list.add(createCheckPoint(AppUtils.resolveEntityDimen(hasReview ? R.dimen.summary_left_full : R.dimen.summary_left),
        AppUtils.resolveEntityDimen(hasReview ? R.dimen.summary_top_full : R.dimen.summary_top),
        R.string.check_point_summary_label, 295, R.string.check_point_summary_tip,
        StageNumerals.numerals[hasReview ? 6 : 5], R.string.check_point_summary_subtitle));

    // The finish marker reuses its label string as both tip and subtitle.
    list.add(createCheckPoint(AppUtils.resolveEntityDimen(hasReview ? R.dimen.finish_left_full : R.dimen.finish_left),
        AppUtils.resolveEntityDimen(hasReview ? R.dimen.finish_top_full : R.dimen.finish_top),
        R.string.check_point_finish_label, 296, R.string.check_point_finish_label,
        StageNumerals.numerals[hasReview ? 7 : 6], R.string.check_point_finish_label));
    return list;
  }

  /**
   * Positions are stored as fractions of the ui_width and ui_height dimens, so a marker at x 300
   * on a 1200-wide layout becomes 0.25.
   */
  private static CheckPointEntity createCheckPoint(int x, int y,
      int labelId,
      int status, int tipId, String numerals, int subtitleId) {
    int uiWidth = AppUtils.resolveEntityDimen(R.dimen.ui_width);
    int uiHeight = AppUtils.resolveEntityDimen(R.dimen.ui_height);
    return new CheckPointEntity(x * 1f / uiWidth, y * 1f / uiHeight, AppUtils.getContext().getString(labelId), status,
        AppUtils.getContext().getString(tipId), numerals, AppUtils.getContext().getString(subtitleId));
  }

  public static int getLevel() {
    return level;
  }

  public static void setLevel(int level) {
    LessonManager.level = level;
  }
}
