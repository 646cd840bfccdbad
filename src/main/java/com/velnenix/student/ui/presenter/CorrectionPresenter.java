/*
 * Sends a practice answer over the IM channel and waits for its correction, while counting time
 * spent on the level and the question. startQuestion shows the correcting state, arms one timeout
 * and posts sendCommitMessage. A send callback of 200 sets answerSent, and a 1002 message for the
 * awaited question ID ends the wait in handleCorrectionResult. If neither comes in time,
 * onCommitTimeout takes the correction-timeout path or the commit-failure path, chosen by
 * answerSent. startCorrectionListening must run first with the question ID, or no result is
 * received. detachView stops listening and cancels the timeout.
 */
package com.velnenix.student.ui.presenter;

import android.content.Context;

import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.lib_imsdk.base.api.MessageListener;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.lib_imsdk.base.listener.MessageListenerAdapter;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.student.entity.CorrectionResultEntity;
import com.velnenix.student.entity.MessageBodyEntity;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.ui.view.PracticeView;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.PrefsManager;

import java.util.List;

public abstract class CorrectionPresenter<T extends PracticeView> extends CountdownPresenter<T> {

  /**
   * 提交失败次数
   */
  private long failCount;

  /**
   * 累计提交失败次数，批改状态为2时重置为0
   */
  private long commitFailTimes;

  /**
   * 提交时记录的笔迹点数
   */
  private int commitPointCount;

  /**
   * 等待接收纠正结果
   */
  private boolean answering;

  /**
   * 作答消息已发送成功
   */
  private boolean answerSent;

  /**
   * Counted in ticks, plus the behind durations reported by the progress monitor.
   * resetQuestionCostTime sets it back to zero.
   */
  private long questionCostTime;

  /**
   * Counted like questionCostTime, but reset only by resetLevelCostTime.
   */
  private long levelCostTime;

  /**
   * A single Runnable instance, so release removes exactly the one startQuestion posted.
   */
  private Runnable timeoutTask = this::onCommitTimeout;

  /**
   * 当前提交的题目
   */
  private PracticeEntity.QuestionsBean question;

  /**
   * 等待接收的纠错的题目ID
   */
  private long questionId;

  /**
   * Only event 1002 with a non-null body is parsed. A result for any other question ID is dropped,
   * and parse errors are printed and swallowed.
   */
  private MessageListener messageListener = new MessageListenerAdapter(){
    @Override public void onMessageReceived(MessageEntity entity) {
      if (entity == null) return;
      LogUtils.logError("receive message:" + entity.toString());
      try {
        MessageBodyEntity body =
            CommonUtils.fromJson(entity.getContent(), MessageBodyEntity.class);
        if (body != null && body.getBody() != null && body.getEvent() == 1002) {
          CorrectionResultEntity result =
              CommonUtils.fromJson(body.getBody(), CorrectionResultEntity.class);
          if (result != null && result.getQuestion() != null) {
            if (questionId == result.getQuestion().getId()) {
              handleCorrectionResult(result);
            }
            return;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  };

  /**
   * 提交回调超时
   */
  private void onCommitTimeout() {
    // answerSent shows which phase timed out. True means the send was confirmed but no result
    // came; false means no send confirmation came. It is reset for the next question.
    answering = false;
    // Keeps growing across timeouts. Only a status 2 result resets it.
    commitFailTimes++;
    Tracker.getInstance()
        .addParam("questions_bean", ReportPayloads.questionToString(question))
        .addParam("commit_fail_times", String.valueOf(commitFailTimes))
        .addParam("socket_queue_size", String.valueOf(ImApi.getRetryQueueSize()))
        .addParam("is_socket_connected", String.valueOf(ImApi.isConnected()))
        .send("ERROR", answerSent ? "correct_time_out" : "upload_track_error");
    // Cancels the pending timeout task. It has just run here, so this only keeps the state
    // consistent.
    release();
    // 已发送成功但未收到批改结果
    if (answerSent) {
      onCorrectTimeout();
    } else {// 提交超时并且仍未收到上传成功的回应
      onCommitFailed();
    }
    answerSent = false;
  }

  /**
   * 开始监听纠正结果
   */
  public void startCorrectionListening(long qid) {
    // Listening starts only for a question that needs correction.
    if (!view.needsCorrection()) {
      return;
    }
    questionId = qid;
    MessageDispatcher.getInstance().addListener(messageListener);
  }

  /**
   * 结束监听纠正结果
   */
  public void stopCorrectionListening() {
    MessageDispatcher.getInstance().removeListener(messageListener);
    // 直接重置该状态，收到结果不再响应
    questionId = -1L;
  }

  /**
   * 收到批改结果
   */
  private void handleCorrectionResult(CorrectionResultEntity result) {
    if (result == null || view == null) return;
    // Both flags clear before the timeout is cancelled, so isCorrecting reports false as soon as a
    // result arrives.
    answering = false;
    answerSent = false;
    LessonManager.setContinuousRightCount(result.getContinueRight());
    view.getCurrentQuestion().setCorrectStatus(result.getRecord_status());
    view.getCurrentQuestion().setCorrectTimes(result.getCorrectTimes());
    view.onCorrectionEnd(result.getRecord_status());
    release();
    trackCorrectionResult(result);
    // Status 2 shows the right answer and resets both failure counters. Status 3 passes true as
    // its last argument when no strokes were added since submit: 120 points at commit and 120 now
    // gives true, while 130 now gives false. Status 4 falls through to default.
    switch (result.getRecord_status()) {
      case 2:
        view.updateGrowthValue(result.getTotal_score());
        view.showRight(result.getSingle_score(), result.getRightScore());
        failCount = 0L;
        commitFailTimes = 0L;
        break;
      case 3:
        view.showWrong(result.getRemark(), result.getPoint_url(),
            result.isNote(), commitPointCount >= view.getTrackPointCount());
        break;
      case 4:
        view.showNotSure();
      default:
        break;
    }
  }

  /**
   * 提交题目答案
   */
  public void startQuestion(PracticeEntity.QuestionsBean question) {
    if (view == null) return;
    view.showCorrecting();
    this.question = question;
    answering = true;
    // 开始回调倒计时
    MainThreadPoster.getInstance()
        .postDelayed(timeoutTask, AppConfig.getMaxCorrectWaitTime() * 1000L);
    // The stroke count at submit, compared again when a status 3 result arrives.
    commitPointCount = view.getTrackPointCount();
    // Commit answer type 2 sends at once; every other type waits 450 ms.
    MainThreadPoster.getInstance().postDelayed(this::sendCommitMessage,
        question.getCommitAnswerType() == 2 ? 0L : 450L);
    // Status 6 is set on the passed question after both tasks are scheduled.
    this.question.setCorrectStatus(6);
  }

  private void sendCommitMessage() {
    try {
      MessageEntity reportMsg = ReportPayloads.buildEventMessage(1003,
          "student_answer_submit",
          ReportPayloads.buildQuestionSubmit(question),
          PrefsManager.getInstance().getUserIdString(),
          CurrentCourse.getTeacherIdString());
      // Only state 200 counts as sent. Any other state leaves answerSent false, so the timeout
      // reports a commit failure.
      String messageId = ImApi.sendMessageWithCallback(reportMsg, this::onSendResult);
      Tracker.getInstance()
          .addParam("message", reportMsg.toString())
          .addParam("question", question.toString())
          .addParam("message_id", messageId)
          .send("INFO", "send_commit_msg");
    } catch (Exception e) {
      // A failure here is only printed. The armed timeout still fires later and takes the
      // commit-failure path.
      e.printStackTrace();
    }
  }

  private void onSendResult(int state) {
    if (state == 200) {
      onAnswerSent();
    }
  }

  /**
   * 消息发送成功
   */
  private void onAnswerSent() {
    Tracker.getInstance()
        .addParam("questionBean", question.toString())
        .send("INFO", "upload_track_duration");
    // 提交完成
    answerSent = true;
    if (view == null) return;
    if (!view.needsCorrection()) {
      // Without correction, a confirmed send is itself the result.
      view.onCommitResult(true);
    }
  }

  /**
   * 批改结果接收超时
   */
  private void onCorrectTimeout() {
    LogUtils.logError("onCorrectTimeout");
    if (view == null) return;
    view.showCorrectTimeout();
    // Status 7 marks the timeout on the view's current question, and 0 is passed to
    // onCorrectionEnd as the status.
    view.getCurrentQuestion().setCorrectStatus(7);
    view.onCorrectionEnd(0);
    trackCorrectionResult((CorrectionResultEntity) null);
  }

  private void onCommitFailed() {
    ReportPayloads.trackAnswerType("fail_order", view.getCurrentQuestion());
    if (view == null) return;
    // Without correction, each failure ends the loading, counts and shows the commit-fail
    // dialog. Otherwise failures 1 to 3 show that dialog and the 4th shows the fail state and
    // resets the count.
    if (!view.needsCorrection()) {
      view.onCommitResult(false);
    } else if (failCount > 2L) {
      view.showFail();
      failCount = 0L;
      return;
    }
    failCount++;
    view.showCommitFailDialog();
  }

  /**
   * @return 是否正在等待答案的批改
   */
  public boolean isCorrecting() {
    return answering;
  }

  private void trackCorrectionResult(CorrectionResultEntity result) {
    try {
      EventTracker tracker = EventTracker.getInstance();
      if (result == null) {
        // A missing result is recorded as 0, and the other detail fields are left out.
        tracker.putParam("result", 0);
      } else {
        tracker.putParam("result",result.getRecord_status());
        tracker.putParam("user_id",result.getTeacher_id());
        tracker.putParam("waite_duration",result.getWaitDuration());
        tracker.putParam("correct_duration",result.getCorrectDuration());
        tracker.putParam("download_duration",result.getDownloadDuration());
        tracker.putParam("mark_picture",result.getIsNote());
      }
      // Recorded for both outcomes, from the view's current question. Any exception is printed and
      // swallowed.
      tracker.putParam("answer_result",
          ReportPayloads.buildQuestionIds(view.getCurrentQuestion()));
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void release() {
    MainThreadPoster.getInstance().removeCallbacks(timeoutTask);
  }

  @Override public void onTick(int tick) {
    super.onTick(tick);
    // Each tick adds one to both counters.
    levelCostTime++;
    questionCostTime++;
  }

  @Override public void onDurationTick(int behindDuration) {
    super.onDurationTick(behindDuration);
    // For example, a counter at 40 with 5 behind becomes 45.
    levelCostTime += behindDuration;
    questionCostTime += behindDuration;
  }

  /**
   * 预加载思考题使用的图片
   */
  public void preloadThinkImages(Context context) {
    try {
      List<ThinkEntity> thinks = view.getCurrentQuestion().getThink();
      if (thinks != null) {
        for (ThinkEntity think : thinks) {
          // The first entry that throws ends the loop, and the images after it are not preloaded.
          ImageLoaderHelper.preload(context, CommonUtils.toHttpUrl(think.getVideos().getUrl()));
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void resetQuestionCostTime() {
    questionCostTime = 0L;
  }

  public void resetLevelCostTime() {
    levelCostTime = 0L;
  }

  public long getLevelCostTime() {
    return levelCostTime;
  }

  public long getQuestionCostTime() {
    return questionCostTime;
  }

  @Override public void detachView() {
    super.detachView();
    // Listening stops and the timeout is cancelled, so no result or timeout reaches the view after
    // detach.
    stopCorrectionListening();
    release();
  }
}
