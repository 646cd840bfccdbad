/*
 * Shows the post-login screen: user name, avatar and current lesson. It asks TimeReportPresenter
 * for the saved progress report and resumes the lesson where that report left off. A start tap
 * goes straight to the permission check once detection has finished or in practice mode; otherwise
 * it opens the detection widget or connects the board, and EventDetectionFinish later continues
 * the same path. startStudy maps the reported stage and cost time, against LessonManager
 * durations, to one FragmentNavigator call. showTimeReport must arrive before a start tap for the
 * saved stage to be resumed.
 */
package com.velnenix.student.ui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.EventDetectionFinish;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.entity.TimeReportEntity;
import com.velnenix.student.ui.presenter.TimeReportPresenter;
import com.velnenix.student.ui.view.TimeReportView;
import com.velnenix.student.ui.widget.DetectionBoardWidget;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.ResourcePreloader;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.SettingsUtil;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginSuccessFragment extends BaseTitleFragment implements TimeReportView {
    @BindView(R.id.tv_start_study)
    TextView tvStart;
    @BindView(R.id.tvLessonName)
    TextView tvCourseTitle;
    @BindView(R.id.tvLessonIndex)
    TextView tvLessonIndex;
    @BindView(R.id.tvUserName)
    TextView tvUserName;
    @BindView(R.id.ivCenterAvatar)
    CircleImageView ivCenterAvatar;

    /**
     * Null until showTimeReport runs; a null report means a fresh start: no stage, zero cost time,
     * question level and number 1.
     */
    private TimeReportEntity timeReport;

    /**
     * Set only by onDetectionFinish, so later taps skip the detection step.
     */
    private boolean detectionFinished;

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }


    public static LoginSuccessFragment newInstance() {
        return new LoginSuccessFragment();
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Hides the floating loading indicator only when the state is being restored.
        if (savedInstanceState != null) {
            hideFloatLoading();
        }
    }

    @Override
    public void setupViews() {
        final UserInfoEntity userInfo = UserInfoHelper.loadUserInfo();
        // Without stored user info, the screen switches back to login and returns before any view
        // is filled or the report is requested.
        if (userInfo == null) {
            switchTo(LoginFragment.newInstance());
            return;
        }
        tvCourseTitle.setText(CurrentCourse.getCourseLessonName());
        tvLessonIndex.setText(CurrentCourse.getLessonIndexText());
        tvUserName.setText(userInfo.getName());
        ImageLoaderHelper.load(context, ivCenterAvatar, userInfo.getAvatar_url(),
                R.mipmap.default_avatar);
        EventTracker.getInstance().track("login");
        ((TimeReportPresenter) presenter).loadTimeReport();
        ResourcePreloader.checkAndPreload(context);
    }

    @Override
    @OnClick(R.id.tv_start_study)
    public void onClick(View v) {
        // Fast repeat taps are dropped before any branch runs.
        if (isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_start_study:
                // Practice mode skips detection entirely, as does detection that has already
                // finished.
                if (AppConfig.isPracticeMode() || detectionFinished) {
                    checkPermissionAndStart();
                    return;
                }
                if (isBoardConnected()) {
                    getWidgetManager().showWidget(DetectionBoardWidget.class);
                    break;
                }
                connectBoard(true);
                break;
        }
    }

    /**
     * Entity mode skips the runtime permission request and starts at once; otherwise the
     * permission result decides.
     */
    private void checkPermissionAndStart() {
        if (!AppUtils.isEntityMode()) {
            requestPermissions();
        } else {
            startStudy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetectionFinish(EventDetectionFinish event) {
        // The flag is set before continuing, so a later tap on start also skips detection.
        detectionFinished = true;
        checkPermissionAndStart();
    }

    private ReportStage getReportedStage() {
        if (timeReport == null) {
            return null;
        } else {
            // ReportStage.getValue turns the report's raw stage into the enum used by the switch
            // in startStudy.
            return ReportStage.getValue(timeReport.getStage());
        }
    }

    private void startStudy() {
        EventTracker.getInstance().track("course_start");
        // The analytics stage parameter is "start" when no report has arrived, otherwise the raw
        // stage number.
        Tracker.getInstance().addParam("stage", timeReport == null ? "start" : String.valueOf(timeReport.getStage()))
                .send("INFO", "click_start_study");
        ReportStage stage = getReportedStage();
        // A missing report, or a stage that getValue cannot map, opens the process node with 1 and
        // 297, the same as the default case.
        if (stage == null) {
            FragmentNavigator.openProcessNodeWithStatus(this, 1, 297);
            return;
        }
        switch (stage) {
            case REST:
                // REST checks only the finished flag, not the remaining time, before moving on to
                // the determine-level step at the checkpoint.
                if (isStageFinished()) {
                    FragmentNavigator.openDetermineLevelStep(this, 3, LessonManager.getCheckPointIndex());
                } else {
                    FragmentNavigator.openRestWithStart(this, timeReport.getRestStartAt());
                }
                break;
            case DETERMINE:
                // For example, if getDetermineDuration returned 300 and the report had cost 120,
                // 180 remain and the determine step resumes with 120; a cost of 300 or more opens
                // the self plan instead.
                if (isStageDone(LessonManager.getDetermineDuration())) {
                    FragmentNavigator.openSelfPlan(this, 0);
                } else {
                    FragmentNavigator.openDetermineLevel(this, getQuestionLevel(), getQuestionNo(), 1, getReportedCostTime());
                }
                break;
            case UPGRADE:
                if (isStageDone(LessonManager.getUpgradeDuration())) {
                    FragmentNavigator.openSummaryFragment(this, null, 0);
                } else {
                    FragmentNavigator.openDetermineLevel(this, getQuestionLevel(), getQuestionNo(), 3, getReportedCostTime());
                }
                break;
            case TARGET:
                if (isStageDone(LessonManager.getTargetDuration())) {
                    FragmentNavigator.openReviewOrDetermineNode(this, true, getReportedCostTime());
                } else {
                    FragmentNavigator.openTargetOrProcessNode(this, false, false, getReportedCostTime());
                }
                break;
            case EXPLORE:
                if (isStageDone(LessonManager.getExploreDuration())) {
                    FragmentNavigator.openRest(this, 0);
                } else {
                    FragmentNavigator.openExploreFragment(this, getReportedCostTime(), timeReport.getQuestion());
                }
                break;
            case REVIEW:
                if (isStageDone(LessonManager.getReviewDuration())) {
                    FragmentNavigator.openReviewOrDetermineNode(this, false, 0);
                } else {
                    FragmentNavigator.openDetermineLevel(this, getQuestionLevel(), getQuestionNo(), 4, getReportedCostTime());
                }
                break;
            case PLAN:
                if (isStageDone(LessonManager.getSelfPlanDuration())) {
                    FragmentNavigator.openExploreFragmentByLevel(this, LessonManager.getCheckPointIndex());
                } else {
                    FragmentNavigator.openSelfPlan(this, getReportedCostTime());
                }
                break;
            case SUMMARY:
                if (isStageDone(LessonManager.getSummaryDuration())) {
                    FragmentNavigator.openFinishNode(this);
                } else {
                    FragmentNavigator.openSummaryFragment(this, timeReport.getQuestion(), getReportedCostTime());
                }
                break;
            default:
                FragmentNavigator.openProcessNodeWithStatus(this, 1, 297);
                break;
        }
    }

    /**
     * A stage counts as done when its time is used up or the report is marked finished, whichever
     * comes first.
     */
    private boolean isStageDone(int duration) {
        return remainingTime(duration) <= 0 || isStageFinished();
    }

    private int getQuestionLevel() {
        // Level and number default to 1 when there is no report or it has no question.
        return (timeReport != null && timeReport.getQuestion() != null) ? timeReport.getQuestion().getLevel() : 1;
    }

    private int getQuestionNo() {
        return (timeReport != null && timeReport.getQuestion() != null) ? timeReport.getQuestion().getNo() : 1;
    }

    /**
     * 是否已完成
     */
    private boolean isStageFinished() {
        // With no report the stage is never finished; the literals are compared first, so a null
        // stage_desc yields false.
        if (timeReport == null) {
            return false;
        }
        return "finish".equals(timeReport.getStage_desc()) || "map".equals(timeReport.getStage_desc());
    }

    private int remainingTime(int duration) {
        // Can go negative: duration 300 with cost 450 gives -150, which isStageDone treats as
        // done.
        return duration - getReportedCostTime();
    }

    private int getReportedCostTime() {
        // The reported cost time is cast to int; with no report it is 0.
        return timeReport == null ? 0 : (int) timeReport.getStage_cost_time();
    }


    @Override
    public void showTimeReport(TimeReportEntity timeReportEntity) {
        // Stored before anything else, so a start tap after this point resumes from this report.
        this.timeReport = timeReportEntity;
        if (timeReport != null) {
            final List<Integer> grow = timeReport.getGrow();
            // The first grow entry becomes the checkpoint index; a null or empty list leaves the
            // index unchanged.
            if (grow != null && grow.size() > 0) {
                LessonManager.setCheckPointIndex(grow.get(0));
            }
        }
        // The board is reconnected only when it is not connected.
        if (!isBoardConnected()) {
            reconnectBoard();
        }
        // The start button is enabled 500 ms later through the main-thread poster.
        MainThreadPoster.getInstance().postDelayed(this::enableStartButton, 500L);
    }

    private void enableStartButton() {
        tvStart.setEnabled(true);
    }

    public TimeReportPresenter newPresenter() {
        return new TimeReportPresenter();
    }

    @Override
    public ReportStage getReportStage() {
        // This screen reports itself as the WAITING stage, with duration 0 and null report params.
        return ReportStage.WAITING;
    }

    @Override
    public int getStageDuration() {
        return 0;
    }

    @Override
    public Map<String, Object> getReportParams() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_login_success;
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        // requestEachCombined emits one Permission for both requests; it counts as granted only
        // when audio and camera are both granted. The subscription is not kept, hence the
        // CheckResult suppression.
        getPermissionHelper()
                .requestEachCombined(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(this::handlePermissionResult);
    }

    private void handlePermissionResult(Permission permission) throws Exception {
        // Pen recording stops before startStudy runs. A denial that may still show a rationale
        // does nothing, so the user can tap start again.
        if (permission.granted) {
            stopRecordTrack();
            startStudy();
        } else if (!permission.shouldShowRequestPermissionRationale) {
            // At least one denied permission with ask never again
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        // Cancel only dismisses the dialog; OK opens this app's system settings page so the user
        // can grant the permissions.
        DialogManager.getInstance()
                .showDialog(context,
                        context.getString(R.string.camera_or_audio_permission_refuse),
                        context.getString(R.string.cancel),
                        getString(R.string.camera_go_setting),
                        new AbstractDialogListener() {
                            @Override
                            public void onOk() {
                                SettingsUtil.openAppSettings(context, true);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
    }
}
