/*
 * Runs the self-planning stage. setupViews reads the remaining time and the current level from the
 * arguments, starts a BaseCountdownPresenter countdown, and leaves the confirm button disabled
 * until the ChooseLevelView reports a selection. The presenter calls showRemaining on each tick
 * and onCountdownFinish at zero. finishStage marks the fragment finished, reports the stage,
 * tracks the chosen level and navigates on, so getReportParams includes target_level only after it
 * has run.
 */
package com.velnenix.student.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.ui.customview.checkpoint.ChooseLevelView;
import com.velnenix.student.ui.presenter.BaseCountdownPresenter;
import com.velnenix.student.ui.view.CountdownView;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Lets the student pick a target level under a countdown. Confirming and running out of time both
 * end in finishStage.
 */
public class ChooseLevelFragment extends BaseTitleFragment implements CountdownView {

    @BindView(R.id.tv_bottom_btn)
    TextView mTvPlanFinish;
    @BindView(R.id.choose_level_view)
    ChooseLevelView chooseLevelView;
    /**
     * Stays 0 until the level view reports a selection; finishStage treats 0 as "nothing chosen".
     */
    private int targetLevel;
    private int currentLevel;

    @Override
    public ReportStage getReportStage() {
        return ReportStage.PLAN;
    }

    @Override
    public int getStageDuration() {
        return LessonManager.getSelfPlanDuration();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static ChooseLevelFragment newInstance(Bundle arguments) {
        ChooseLevelFragment fragment = new ChooseLevelFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setupViews() {
        // The button stays disabled until setTargetLevel runs, so it cannot confirm before a level
        // is chosen; a timeout still finishes the stage without it.
        mTvPlanFinish.setEnabled(false);
        // Falls back to the full self-plan duration when the argument is absent, and this value
        // also seeds the countdown.
        int remaining = getIntArgument("key_plan_last_duration", LessonManager.getSelfPlanDuration());
        // Defaults to level 1 when the argument is absent.
        currentLevel = getIntArgument("key_level", 1);
        chooseLevelView.setDetermineLevel(currentLevel);
        chooseLevelView.setOnSelectedLevelListener(level -> setTargetLevel(level));
        showDuration(remaining);
        showGrowthValue(UserInfoHelper.getGrowthValue());
        ((BaseCountdownPresenter) presenter).startCountdown(remaining);
        mTvPlanFinish.setText(R.string.confirm_target_level);
        EventTracker.getInstance().track("goal_start");
    }

    private void setTargetLevel(int level) {
        targetLevel = level;
        mTvPlanFinish.setEnabled(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_choose_level;
    }

    @Override
    public String getTitleText() {
        return getString(R.string.self_planning);
    }

    @Override
    @OnClick({R.id.tv_bottom_btn})
    @SensorsDataInstrumented
    public void onClick(final View v) {
        // A fast repeat click is still passed to the analytics helper but otherwise does nothing.
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_bottom_btn) {
            finishStage();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void finishStage() {
        setFinished(true);
        // No level picked: aim one above the current level.
        if (targetLevel == 0) {
            // For example, with currentLevel 3 and nothing chosen, targetLevel becomes 4.
            targetLevel = currentLevel + 1;
        }
        reportStage(getReportStage());
        EventTracker.getInstance()
                .putParam("goal_contents", Integer.valueOf(targetLevel))
                .track("goal_end");
        // Navigation carries currentLevel, not targetLevel; the target goes only to tracking and
        // to the report params.
        FragmentNavigator.openProcessNodeWithStatus(ChooseLevelFragment.this, currentLevel, 293);
        Map<String, String> params = new HashMap<>();
        params.put("target_level", String.valueOf(targetLevel));
        params.put("current_level", String.valueOf(currentLevel));
        Tracker.getInstance().logWithExtra(params, "INFO", "click_comfirm_target_level");
    }

    @Override
    public void showRemaining(int remaining) {
        // The warning appears only on the tick where the remaining count is exactly 30; every
        // other tick just updates the display.
        if (remaining == 30) {
            ToastUtils.showWarningToast(getResources().getString(R.string.plan_remind_tip));
        }
        showDuration(remaining);
    }

    @Override
    public void onCountdownFinish() {
        showCountDownTimeout();
        // finishStage runs 3000 ms after the timeout notice is shown, so the notice stays on
        // screen that long before the stage ends.
        MainThreadPoster.getInstance().postDelayed(() -> finishStage(), 3000L);
    }

    public BaseCountdownPresenter newPresenter() {
        return new BaseCountdownPresenter<>();
    }

    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        // target_level is added only once finishStage has run. By then it holds either the chosen
        // level or the currentLevel + 1 default.
        if (isFinished()) {
            params.put("target_level", targetLevel);
        }
        return params;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the level view after the base class has torn down the view hierarchy.
        chooseLevelView.release();
    }
}
