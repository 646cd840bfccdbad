/*
 * Runs the planning stage, which shows a knowledge image page in a web view under a countdown. The
 * time left is the plan duration minus the stage time already spent. If that is at least twice the
 * reading duration, the read-finish button stays disabled and shows its own countdown until the
 * reading time has passed. The button passes level, spent time and remaining seconds to
 * ChooseLevelFragment. When the countdown ends, a timeout notice shows; three seconds later the
 * stage is reported with target level level + 1, and the map opens with status 293.
 */
package com.velnenix.student.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.ui.presenter.BaseCountdownPresenter;
import com.velnenix.student.ui.view.CountdownView;
import com.velnenix.student.ui.customview.LoadingWebView;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.SoundPlayer;
import com.velnenix.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.HashMap;
import java.util.Map;

public class SelfPlanFragment extends BaseTitleFragment implements CountdownView {
    @BindView(R.id.webView)
    LoadingWebView webView;
    @BindView(R.id.tv_bottom_btn)
    TextView mTvRead;
    private int level;
    private int targetLevel;
    private boolean isLongCountdown;
    /**
     * Seconds left when setupViews ran. It is not updated later, so showRemaining uses it as the
     * starting point.
     */
    private int remainingSeconds;

    public static SelfPlanFragment newInstance(Bundle args) {
        SelfPlanFragment f = new SelfPlanFragment();
        f.setArguments(args);
        return f;
    }

    public BaseCountdownPresenter createPresenter() {
        return new BaseCountdownPresenter<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_self_plan_brain_image;
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.knowledge_picture);
    }

    @SuppressLint("CheckResult")
    @Override
    public void setupViews() {
        level = getIntArgument("key_level", 1);
        // Example: a 600-second plan with 100 seconds already spent leaves 500.
        remainingSeconds = LessonManager.getSelfPlanDuration() - getStageCostTime();
        EventTracker.getInstance().track("knowledge_begin");
        showGrowthValue(UserInfoHelper.getGrowthValue());
        showDuration(remainingSeconds);
        // With a reading duration of 120, 240 or more seconds left turns on the reading lock; with
        // less, the button is enabled from the start.
        isLongCountdown = remainingSeconds >= LessonManager.getBrandReadDuration() * 2;
        if (isLongCountdown) {
            updateReadCountdown(LessonManager.getBrandReadDuration());
        }
        setReadEnabled(!isLongCountdown);
        ((BaseCountdownPresenter) presenter).startCountdown(remainingSeconds);
        webView.loadHtml(LessonManager.getReadImg());
        webView.setOnClickImageListener(this::showBrainImage);
    }

    private void showBrainImage(String brainImage) {
        WidgetLauncher.showPreviewImageWidget(getWidgetManager(), brainImage, "from_self_plan");
    }

    private void setReadEnabled(boolean enabled) {
        mTvRead.setEnabled(enabled);
        if (enabled) {
            mTvRead.setText(context.getResources().getString(R.string.read_finish));
        }
    }

    @OnClick
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Fast repeat taps are dropped but still tracked.
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.tv_bottom_btn) {
            Tracker.getInstance().addParam("level", String.valueOf(level)).send("INFO", "click_brain_image_read_finish");
            Bundle data = new Bundle();
            data.putInt("key_level", level);
            data.putInt("key_stage_cost_time", getStageCostTime());
            // Remaining seconds come from the presenter, so they reflect the countdown at the time
            // of the tap.
            data.putInt("key_plan_last_duration", ((BaseCountdownPresenter) presenter).getRemainingSeconds());
            switchTo(ChooseLevelFragment.newInstance(data));
            EventTracker.getInstance().track("knowledge_end");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void showRemaining(int remaining) {
        // Warnings fire on exact ticks only: a toast at 30 seconds, and a sound and a time toast
        // at 15.
        if (remaining == 30) {
            ToastUtils.showWarningToast(getResources().getString(R.string.plan_remind_tip));
        } else if (remaining == 15) {
            SoundPlayer.getInstance().load(R.raw.time_warning);
            ToastUtils.showTimeToast(getString(R.string.commit_answer_remind));
        }
        showDuration(remaining);

        if (isLongCountdown) {
            // Reading time left is the reading duration minus the seconds elapsed. Example: start
            // 600 and reading 120 give 20 at remaining 500. At 480 it reaches 0, the button is
            // enabled and the text stops updating.
            int read = LessonManager.getBrandReadDuration() - remainingSeconds + remaining;
            if (read <= 0) {
                setReadEnabled(true);
                return;
            }
            updateReadCountdown(read);
        }
    }

    private void updateReadCountdown(int seconds) {
        mTvRead.setText(String.format(context.getResources().getString(R.string.read_duration), TimeUtils.formatDurationChinese(seconds)));
    }

    @Override
    public void onCountdownFinish() {
        showCountDownTimeout();
        MainThreadPoster.getInstance().postDelayed(finishTask, 3000L);
    }

    /**
     * Kept in a field so onDestroyView can remove the same Runnable that onCountdownFinish posted.
     */
    private Runnable finishTask = this::finishStage;

    private void finishStage() {
        setFinished(true);
        // Set before reportStage so getReportParams includes it.
        targetLevel = level + 1;
        reportStage(getReportStage());
        FragmentNavigator.openProcessNodeWithStatus(this, level, 293);

        Map<String, String> params = new HashMap<>();
        params.put("target_level", String.valueOf(targetLevel));
        params.put("current_level", String.valueOf(level));
        Tracker.getInstance().logWithExtra(params, "INFO", "click_comfirm_target_level");
    }

    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("target_level", targetLevel);
        return params;
    }

    @Override
    public ReportStage getReportStage() {
        return ReportStage.PLAN;
    }

    @Override
    public int getStageDuration() {
        // The full plan duration, not the time left at the start.
        return LessonManager.getSelfPlanDuration();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainThreadPoster.getInstance().removeCallbacks(finishTask);
        if (webView != null) {
            webView.destroy();
        }
    }
}
