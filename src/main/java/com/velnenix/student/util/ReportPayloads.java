/*
 * Builds the maps sent as reports and analytics: stage reports, question submissions, question
 * results and check-point data, plus IM event messages whose payload is JSON nested as a string
 * inside a JSON body. The stage, submit and answer builders read the user id from PrefsManager and
 * lesson ids from CurrentCourse at call time, so they reflect the session that is current then.
 * The track methods send guide, picture and answer-type events through EventTracker with the
 * question's id fields attached, and print and swallow any exception.
 */
package com.velnenix.student.util;

import android.text.TextUtils;

import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.PrefsManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 统一构建上报 payload。
 */
public class ReportPayloads {

  public static Map<String, Object> buildStageReport(String fragmentName,
      ReportStage stage,
      String stageDesc,
      Map<String, Object> data,
      long stageCostTime,
      int boardConnected,
      int studentStatus) {

    Map<String, Object> report = new HashMap<>();
    try {
      // A caller's map is filled in place, so the common fields below are added to the map the
      // caller passed.
      if (data == null) {
        data = new HashMap<>();
      }
      data.put("student_id", PrefsManager.getInstance().getUserId());
      data.put("stage_cost_time", stageCostTime);
      data.put("lesson_id", CurrentCourse.getLessonId());

      // The streak is reported only from 3 in a row up; below that the key is left out.
      if (LessonManager.getContinuousRightCount() >= 3) {
        data.put("continuous_right_cnt", LessonManager.getContinuousRightCount());
      }

      data.put("lesson_mode", AppConfig.getStudyMode());

      data.put("socket_queue_size", ImApi.getRetryQueueSize());

      data.put("board_connected", boardConnected);

      data.put("student_status", studentStatus);

      // stage_desc is omitted when null or empty.
      if (!TextUtils.isEmpty(stageDesc)) {
        report.put("stage_desc", stageDesc);
      }

      report.put("data", data);
      report.put("stage", stage.getCode());
      report.put("stage_name", stage.getName());
      report.put("current_fragment", fragmentName);
      report.put("is_app_foreground", AppUtils.isAppForeground());
    } catch (Exception e) {
      e.printStackTrace();
    }
    return report;
  }

  public static Map<String, Object> buildQuestionSubmit(PracticeEntity.QuestionsBean q) {
    Map<String, Object> report = new HashMap<>();
    try {
      report.put("student_id", PrefsManager.getInstance().getUserId());
      report.put("lesson_id", CurrentCourse.getLessonId());
      report.put("class_id", CurrentCourse.getClassId());
      // Here lesson_mode holds the question's commit answer type, not the study mode used in stage
      // reports.
      report.put("lesson_mode", q.getCommitAnswerType());

      // The answer image URL is sent only for commit answer type 2.
      if (q.getCommitAnswerType() == 2) {
        report.put("answer_url", q.getImageUrl());
      }

      report.put("course_lesson_id", CurrentCourse.getCourseLessonId());

      report.put("submit_time", AppUtils.getServerTime());

      Map<String, Object> questionMap = buildQuestionInfo(q);
      report.put("question", questionMap);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return report;
  }

  public static MessageEntity buildEventMessage(int event, String eventId, Map<String, Object> payload, String imId,
      String targetId) {
    // The payload becomes a JSON string inside the body, which is then encoded again, so receivers
    // must decode twice.
    Map<String, Object> body = buildEventPayload(event, eventId, payload);
    return new MessageEntity(imId, targetId, CommonUtils.toJson(body));
  }

  private static Map<String, Object> buildEventPayload(int event, String eventId, Map<String, Object> payload) {
    Map<String, Object> body = new HashMap<>();
    body.put("event", event);
    body.put("event_id", eventId);
    body.put("body", CommonUtils.toJson(payload));
    // The envelope version is always 1.
    body.put("version", 1);
    return body;
  }

  public static Map<String, Object> buildAnswerSubmit(String url, String json) {
    Map<String, Object> report = new HashMap<>();
    report.put("student_id", PrefsManager.getInstance().getUserId());
    report.put("lesson_id", CurrentCourse.getLessonId());
    // The question is passed through as an already-encoded JSON string.
    report.put("question", json);
    report.put("path", url);
    report.put("socket_queue_size", ImApi.getRetryQueueSize());
    return report;
  }

  /**
   * 构建题目结果
   */
  public static Map<String, Object> buildQuestionResult(Map<String, Object> questionData, int clickBaseCnt,
      int correctTimes, long costTime, long correctCostTime) {
    Map<String, Object> report = new HashMap<>();
    report.put("click_base_cnt", clickBaseCnt);
    report.put("question_cost_time", costTime);
    // level_cost_time is filled from correctCostTime, and the question map is sent as a JSON
    // string.
    report.put("level_cost_time", correctCostTime);
    report.put("question", CommonUtils.toJson(questionData));
    report.put("correct_times", correctTimes);
    return report;
  }

  public static Map<String, Object> buildQuestionInfo(PracticeEntity.QuestionsBean q) {
    Map<String, Object> questionMap = new HashMap<>();
    questionMap.put("type", q.getQuestionType());
    questionMap.put("no", q.getNo());
    questionMap.put("step", q.getStep());
    questionMap.put("level", q.getLevel());
    questionMap.put("id", q.getId());
    return questionMap;
  }

  public static Map<String, Object> buildCheckPointData(PracticeEntity.QuestionsBean q, boolean isTotem) {
    Map<String, Object> data = new HashMap<>();
    try {
      data.put("id", q.getId());
      data.put("level", q.getLevel());
      data.put("no", q.getNo());
      // track is 0 for totem questions and 1 for all others.
      data.put("track", isTotem ? 0 : 1);
      data.put("type", q.getQuestionType());
      data.put("step", q.getStep());
      // is_finish reflects whether the question was answered right.
      data.put("is_finish", q.isRight());

      // check_point is added only when the question has at least one think entry.
      if (q.getThink() != null && q.getThink().size() > 0) {
        List<Map<String, Object>> checkPoints = new ArrayList<>();
        for (ThinkEntity think : q.getThink()) {
          Map<String, Object> point = new HashMap<>();
          point.put("id", think.getId());
          point.put("commit_times", think.getClickTimes());
          point.put("click_video_cnt", think.getViewVideoTimes());
          point.put("click_text_cnt", think.getViewExplainTimes());
          checkPoints.add(point);
        }
        data.put("check_point", checkPoints);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return data;
  }

  public static Map<String, Object> buildQuestionIds(PracticeEntity.QuestionsBean question) {
    // A null question yields null, which the track methods then pass to trackWithParams as is.
    if (question == null) {
      return null;
    }

    Map<String, Object> ids = new HashMap<>();
    ids.put("question_id", question.getId());
    ids.put("question_level", question.getLevel());
    ids.put("question_no", question.getNo());
    ids.put("section_id", question.getStep());
    ids.put("question_type", question.getQuestionType());
    return ids;
  }

  public static void trackGuideClick(ThinkEntity guide, String contextKey, PracticeEntity.QuestionsBean question) {
    try {
      // video_id falls back to 0 when the guide has no videos.
      EventTracker.getInstance()
          .putParam("guide_id", Long.valueOf(guide.getId()))
          .putParam("index", guide.getSort())
          .putParam("video_id", guide.getVideos() == null ? 0 : guide.getVideos().getId())
          .trackWithParams(contextKey, buildQuestionIds(question));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void trackGuidePicture(ThinkEntity guide, long duration, PracticeEntity.QuestionsBean question) {
    try {
      EventTracker.getInstance()
          .putParam("guide_id", Long.valueOf(guide.getId()))
          .putParam("index", guide.getSort())
          .putParam("picture_duration", duration)
          .trackWithParams("picture_end", buildQuestionIds(question));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void trackAnswerType(String contextKey, PracticeEntity.QuestionsBean question) {
    try {
      EventTracker.getInstance()
          .putParam("type", question.getCommitAnswerType())
          .trackWithParams(contextKey, buildQuestionIds(question));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * 视频事件：与引导点击相同的字段，以 eventName 上报
   */
  public static void reportVideoEvent(ThinkEntity think, String eventName, PracticeEntity.QuestionsBean question) {
    // Video events send exactly the guide-click fields, under eventName instead of a context key.
    trackGuideClick(think, eventName, question);
  }

  /**
   * 视频事件附带的题目信息
   */
  public static Map<String, Object> buildVideoInfo(PracticeEntity.QuestionsBean question) {
    // The same id map the track methods attach.
    return buildQuestionIds(question);
  }

  /**
   * 将题目转换为字符串
   */
  public static String questionToString(PracticeEntity.QuestionsBean question) {
    if (question == null) {
      // A null question gives an empty string rather than "null".
      return "";
    }

    // Built from a HashMap, so the key order in the text is not fixed.
    return buildQuestionInfo(question).toString();
  }
}
