/*
 * Adds a StudyProgressMonitor to the base countdown. After startProgressMonitor, the monitor
 * reports the real seconds left and how far the countdown is behind, and onCountdownTick either
 * finishes the countdown or restarts it from the real value. setStage stores the stage for
 * tracking. While timing is set, setStage also passes the remaining seconds to the monitor once
 * and then clears the flag.
 */
package com.velnenix.student.ui.presenter;

import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.ui.view.CountdownView;
import com.velnenix.student.util.study.StudyProgressMonitor;
import com.velnenix.track.core.Tracker;

public class CountdownPresenter<T extends CountdownView> extends BaseCountdownPresenter<T> {

  private StudyProgressMonitor progressMonitor;
  private boolean timing;
  private ReportStage stage;

  @Override public void attachView(T view) {
    super.attachView(view);
    // A new monitor is made on each attach, and it holds this view for its callbacks.
    progressMonitor = new StudyProgressMonitor(
        (realLeftDuration, behindDuration) -> onCountdownTick(view, realLeftDuration,
            behindDuration));
  }

  private void onCountdownTick(CountdownView view, int realLeftDuration, int behindDuration) {
    // Zero or fewer seconds left stops the countdown and tells the view it has finished.
    if (realLeftDuration <= 0) {
      stopCountdown();
      view.onCountdownFinish();
      trackCountdown("calculate_left_duration_time_out", realLeftDuration,
          behindDuration);
      return;
    }
    // Subclasses get the behind seconds before the restart. For example, 12 left and 3 behind
    // calls onDurationTick(3) and then restarts at 12.
    onDurationTick(behindDuration);
    stopCountdown();
    startCountdown(realLeftDuration);
    trackCountdown("calculate_left_duration_again",
        realLeftDuration, behindDuration);
  }

  private void trackCountdown(String event, int realLeftDuration, int behindDuration) {
    Tracker.getInstance().addParam("realLeftDuration", String.valueOf(realLeftDuration))
        .addParam("behindDuration", String.valueOf(behindDuration))
        .addParam("stage", stage == null ? "" : stage.getName())
        .send("INFO", event);
  }

  /**
   * Does nothing here; subclasses override it.
   */
  public void onDurationTick(int behindDuration) {

  }

  public void setStage(ReportStage stage) {
    this.stage = stage;
    // Because timing is cleared, only the first stage change after startProgressMonitor reaches
    // the monitor until it is started again.
    if (timing) {
      timing = false;
      progressMonitor.onStageChanged(getRemainingSeconds(), stage);
    }
  }

  /**
   * 倒计时
   */
  public void startProgressMonitor() {
    timing = true;
    progressMonitor.start(getRemainingSeconds());
  }

  @Override public void detachView() {
    super.detachView();
  }
}
