/*
 * Shows the course map: it builds check points from LessonManager, places one view per point
 * inside rlCpContainer as weight fractions of the screen, and marks the point whose status equals
 * stageStatus as the active one with a pulsing wave. setupViews runs its steps in a fixed order,
 * and stageStatus, read from the arguments, decides both the reported stage and which point is
 * active. Tapping a point goes through getCheckPointState to onStageStart, which opens the next
 * screen through FragmentNavigator or asks the presenter first. Unless stageStatus is 297 or 296,
 * a 30-second countdown runs and then starts the active stage by itself. Status 296 instead loads
 * the study-finish panel, and confirming its dialog logs the user out.
 */
package com.velnenix.student.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.entity.CheckPointEntity;
import com.velnenix.student.entity.StudyFinishEntity;
import com.velnenix.student.ui.presenter.CoursePresenter;
import com.velnenix.student.ui.view.StudyFinishView;
import com.velnenix.student.ui.customview.WaveView;
import com.velnenix.student.ui.customview.checkpoint.CheckPointView;
import com.velnenix.student.ui.widget.MapPopupWidget;
import com.velnenix.student.ui.widget.StudyFinishWidget;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;
import java.util.Map;

public class ProcessNodeFragment extends BaseTitleFragment implements View.OnClickListener, StudyFinishView {
    @BindView(R.id.rl_cp_container)
    RelativeLayout rlCpContainer;
    @BindView(R.id.wave_view)
    WaveView waveView;
    @BindView(R.id.map_tv_title)
    TextView tvMapTitle;
    @BindView(R.id.map_tv_tip)
    TextView tvTip;
    @BindView(R.id.map_iv_ask)
    ImageView ivAsk;
    @BindView(R.id.cl_process_grow)
    View mGrowView;
    /**
     * Pixel sizes of a check point view; the active sizes are used only for the point at
     * currentIndex.
     */
    private int checkPointWidth;
    private int checkPointHeight;
    private int checkPointActiveWidth;
    private int checkPointActiveHeight;
    /**
     * Screen height minus videoHeight, the range that vertical weights are scaled over.
     */
    private int screenHeight;
    /**
     * Index of the check point whose status equals stageStatus. It stays -1 if none matches, and
     * then getCheckPointState puts every point after it.
     */
    private int currentIndex = -1;
    private int screenWidth;
    private int videoHeight;
    private List<CheckPointEntity> checkPoints;
    private ReportStage reportStage;
    private MapPopupWidget mapPopup;
    /**
     * From key_is_back_from_target; decides whether status 297 asks the presenter first or opens
     * the target screen directly.
     */
    private boolean isBackFromTarget;
    /**
     * Status code from key_status, default 297; applyStage, findCurrentCheckPoint, the countdown
     * check and startCurrentStage all read it.
     */
    private int stageStatus;
    private int level;

    public static ProcessNodeFragment newInstance(Bundle args) {
        ProcessNodeFragment f = new ProcessNodeFragment();
        f.setArguments(args);
        return f;
    }

    public CoursePresenter createPresenter() {
        return new CoursePresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_process_node;
    }

    /**
     * Order matters. Arguments are read before applyStage switches on stageStatus. The wave is
     * configured and the metrics and check points are built before addCheckPointViews lays out the
     * points and may start the wave.
     */
    @Override
    public void setupViews() {
        readArguments();
        applyStage();
        //初始化波纹动画View
        setupWaveView();
        initLayoutMetrics();
        addCheckPointViews();
        if (isInReportingStage()) {
            getRestReminder().checkAndNotify();
        }
        // Statuses 297 and 296 get no countdown. onClick stops the countdown only under the same
        // test, so the two checks must stay in step.
        if (stageStatus != 297 && stageStatus != 296) {
            ((CoursePresenter) presenter).startCountdown(30);
        }
    }

    private void readArguments() {
        stageStatus = getIntArgument("key_status", 297);
        level = getIntArgument("key_level", 1);
        isBackFromTarget = getBooleanArgument("key_is_back_from_target");
        showGrowthValue(UserInfoHelper.getGrowthValue());
    }

    private void applyStage() {
        // Maps the status code to the stage returned by getReportStage; a code outside 290 to 297
        // leaves reportStage null.
        switch (stageStatus) {
            case 290:
                // Status 290 reports REVIEW only when the lesson has review material, otherwise
                // TARGET.
                reportStage = LessonManager.hasReview() ? ReportStage.REVIEW : ReportStage.TARGET;
                break;
            case 291:
                reportStage = ReportStage.TARGET;
                break;
            case 292:
                reportStage = ReportStage.DETERMINE;
                break;
            case 293:
                reportStage = ReportStage.PLAN;
                break;
            case 294:
                reportStage = ReportStage.REST;
                break;
            case 295:
                reportStage = ReportStage.UPGRADE;
                break;
            case 296:
                //调整布局
                reportStage = ReportStage.FINISH;
                // Title, tip and ask are optional bindings, so the finish layout changes only when
                // all three exist; the grow view then moves to 30 dp from the top.
                if (!isViewsMissing()) {
                    tvTip.setVisibility(View.GONE);
                    tvMapTitle.setVisibility(View.GONE);
                    ivAsk.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mGrowView.getLayoutParams();
                    params.topMargin = DensityUtil.dp2px(context, 30.0F);
                    mGrowView.setLayoutParams(params);
                }
                // 已完成全部学习
                ((CoursePresenter) presenter).loadStudyFinish(CurrentCourse.getLessonId());
                EventTracker.getInstance().track("course_end");
                break;
            case 297:
                reportStage = ReportStage.WAITING;
                break;
        }
    }

    private void addCheckPointViews() {
        // One CheckPointView per entity, in list order, so each view's tag equals its index in
        // checkPoints.
        for (int i = 0; i < checkPoints.size(); i++) {
            CheckPointEntity entity = checkPoints.get(i);
            CheckPointView cp = new CheckPointView(context);
            cp.setName(entity.getName());

            int state = getCheckPointState(i);
            // 274 is what getCheckPointState returns for the point at currentIndex, so at most one
            // view takes this branch.
            boolean isCurrent = state == 274;
            if (isCurrent) {
                //在一定要在view初始化完成后设置波纹动画圆心坐标
                cp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        cp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        // Centre of the active-size point, with Y shifted up by videoHeight.
                        // Example: left 300 and active width 120 give a centre X of 360.
                        waveView.setCenterX(cp.getLeft() + checkPointActiveWidth / 2);
                        waveView.setCenterY(cp.getTop() + checkPointActiveHeight / 2 - videoHeight);
                        waveView.start();
                    }
                });
            }

            cp.setOnClickListener(this);
            //为每个CheckPointView设置角标
            cp.setTag(i);
            cp.setStatus(state);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(isCurrent ? checkPointActiveWidth : checkPointWidth,
                    isCurrent ? checkPointActiveHeight : checkPointHeight);
            // Weights are fractions of the area: a vertical weight of 0.25 with screenHeight 1600
            // px gives a top margin of 400 px. The cast truncates.
            params.topMargin = (int) (entity.getVerWeight() * screenHeight);
            params.leftMargin = (int) (entity.getHorWeight() * screenWidth);
            rlCpContainer.addView(cp, params);
        }
    }

    private void setupWaveView() {
        waveView.setMaxRadius(DensityUtil.dp2px(context, 65.0F));
        waveView.setInitialRadius(DensityUtil.dp2px(context, 40.0F));
        waveView.setColor(0xFFFFFFFF);
    }

    private void initLayoutMetrics() {
        // videoHeight is 0 in entity mode, so there the full screen height is used.
        videoHeight = AppUtils.isEntityMode() ? 0 : getResources().getDimensionPixelSize(R.dimen.video_height);
        screenHeight = DensityUtil.getScreenHeight(context) - videoHeight;
        screenWidth = DensityUtil.getScreenWidth(context);
        checkPointHeight = getResources().getDimensionPixelSize(R.dimen.check_point_height);
        checkPointWidth = getResources().getDimensionPixelSize(R.dimen.check_point_width);
        checkPointActiveWidth = getResources().getDimensionPixelSize(R.dimen.check_point_active_width);
        checkPointActiveHeight = getResources().getDimensionPixelSize(R.dimen.check_point_active_height);

        // Check points must exist before findCurrentCheckPoint searches them and before
        // addCheckPointViews iterates them.
        checkPoints = LessonManager.buildCheckPoints();
        findCurrentCheckPoint();

        // Without the optional views, only the title, the tip and the ask listener are skipped;
        // currentIndex is already set.
        if (isViewsMissing()) {
            return;
        }
        tvMapTitle.setText(checkPoints.get(currentIndex).getTitle());
        tvTip.setText(checkPoints.get(currentIndex).getSubTitle());
        ivAsk.setOnClickListener(this);
    }

    private boolean isViewsMissing() {
        return tvMapTitle == null || tvTip == null || ivAsk == null;
    }

    private void findCurrentCheckPoint() {
        // The first match wins; if no status matches, currentIndex keeps its value.
        for (int i = 0; i < checkPoints.size(); i++) {
            if (stageStatus == checkPoints.get(i).getStatus()) {
                currentIndex = i;
                break;
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.map_iv_ask) {
            // Every return path still calls trackViewOnClick, as the end of the method does.
            if (isViewsMissing()) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The popup is built once and cached. Its anchor (the horizontal centre of ivAsk, and
            // its bottom plus the title bar height) and the tip of the current point are fixed at
            // the first tap.
            if (mapPopup == null) {
                mapPopup = new MapPopupWidget(context, (ViewGroup) ((Activity) context).getWindow().getDecorView());
                mapPopup.init(ivAsk.getLeft() + ivAsk.getWidth() / 2,
                        (int) (ivAsk.getBottom() + getResources().getDimension(R.dimen.title_height)),
                        checkPoints.get(currentIndex).getTip());
            }
            mapPopup.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        } else if (v instanceof CheckPointView) {
            // The tag set in addCheckPointViews is the index into checkPoints.
            int checkPointIndex = (int) v.getTag();
            int status = checkPoints.get(checkPointIndex).getStatus();
            // The current point stops the countdown where one was started and then starts its
            // stage. Earlier points only warn, later points start only in prepare-lesson mode, and
            // 275 warns that there is no review test.
            switch (getCheckPointState(checkPointIndex)) {
                case 274:
                    if (status != 297 && status != 296) {
                        ((CoursePresenter) presenter).stopCountdown();
                    }
                    onStageStart(status);
                    break;
                case 272:
                    ToastUtils.showWarningToast(getResources().getString(R.string.process_already_finished));
                    break;
                case 273:
                    if (AppConfig.isPrepareLessonMode()) {
                        onStageStart(status);
                    }
                    break;
                case 275:
                    ToastUtils.showWarningToast(getResources().getString(R.string.no_review_test));
                    break;
                default:
                    break;
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 275 takes precedence for a status-291 point when the lesson has no review; otherwise the
     * result follows the position relative to currentIndex. Example: with currentIndex 2, indexes
     * 0 and 1 give 272, index 2 gives 274 and index 3 gives 273.
     */
    private int getCheckPointState(int checkPointIndex) {
        // 如果是测试诊断阶段但是没有测试题
        if (checkPoints.get(checkPointIndex).getStatus() == 291 && !LessonManager.hasReview()) {
            return 275;
        }

        return currentIndex == checkPointIndex ? 274 :
                currentIndex > checkPointIndex ? 272 : 273;
    }

    private void onStageStart(int status) {
        // Each status opens its own screen and sends its tracking events; a status not listed does
        // nothing.
        switch (status) {
            case 290:
                EventTracker.getInstance().track("rank_start");
                trackEvent("click_start_determine");
                FragmentNavigator.openDetermineLevelStep(this, 1, 1);
                break;
            // 测试诊断
            case 291:
                trackEvent("click_start_review");
                EventTracker.getInstance().track("review_start");
                FragmentNavigator.openDetermineLevel(this, level, 1, 4, 0);
                break;
            case 297:
                // 目标定级
                trackEvent("click_start_target");
                // When key_is_back_from_target was false, the presenter checks whether the course
                // has started and answers through showCourseStart. Otherwise the target screen
                // opens directly with key_stage_cost_time, which defaults to 0.
                if (!isBackFromTarget) {
                    ((CoursePresenter) presenter).checkCourseStart();
                } else {
                    int taskCostTime = getIntArgument("key_stage_cost_time", 0);
                    FragmentNavigator.openTargetOrProcessNode(this, false, false, taskCostTime);
                }
                break;
            case 292:
                // 学习规划
                trackEvent("click_start_plan");
                EventTracker.getInstance().track("plan_start");
                FragmentNavigator.openSelfPlan(this, 0);
                break;
            case 293:
                // 挑战定级
                trackEvent("click_explore_start");
                EventTracker.getInstance().track("challenge_start");
                FragmentNavigator.openExploreFragmentByLevel(this, level);
                break;
            case 294:
                // 闯关定级
                trackEvent("click_start_upgrade");
                EventTracker.getInstance().track("upgrade_start");
                FragmentNavigator.openDetermineLevel(this, LessonManager.getCheckPointIndex(), 1, 3, 0);
                break;
            case 296:
                // 已完成全部学习
                ((CoursePresenter) presenter).loadStudyFinish(CurrentCourse.getLessonId());
                break;
            case 295:
                trackEvent("click_summary");
                FragmentNavigator.openSummaryFragment(this, null, 0);
                break;
        }
    }

    /**
     * Every event carries the current level as a parameter.
     */
    private void trackEvent(String event) {
        Tracker.getInstance().addParam("level", String.valueOf(level)).send("INFO", event);
    }

    @Override
    public void showStudyFinish(StudyFinishEntity entity) {
        // The widget is attached to the check point container, and its finish button asks for
        // confirmation first.
        StudyFinishWidget widget = new StudyFinishWidget(context, rlCpContainer);
        widget.setOnClickFinishListener(() -> showFinishConfirm(widget));
        widget.show();
        widget.setData(entity);
    }

    private void showFinishConfirm(StudyFinishWidget widget) {
        DialogManager.getInstance().showDialog(context,
                context.getString(R.string.study_finish_confirm_text),
                context.getString(R.string.think_again),
                context.getString(R.string.ok),
                new AbstractDialogListener() {
                    @Override
                    public void onOk() {
                        // The login screen is switched to before logout runs.
                        widget.hide();
                        trackEvent("click_study_finsh");
                        // 退出账号并回到登录界面
                        switchTo(LoginFragment.newInstance());
                        LogoutHelper.logout();
                    }
                });
    }

    @Override
    public ReportStage getReportStage() {
        return reportStage;
    }

    @Override
    public Map<String, Object> getReportParams() {
        return null;
    }

    @Override
    public int getStageDuration() {
        return 0;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the wave that the layout listener may have started.
        waveView.stop();
    }

    /**
     * stageStatus is the status of the point at currentIndex, so this has the same effect as
     * tapping the active point.
     */
    private void startCurrentStage() {
        this.onStageStart(stageStatus);
    }

    @Override
    public void onCountdownFinish() {
        // When the 30-second countdown ends, a toast warns and the active stage starts one second
        // later.
        showJumpAndRun(this::startCurrentStage);
    }

    private void showJumpAndRun(Runnable run) {
        showWarningToast(getString(R.string.jump_next_right_now));
        MainThreadPoster.getInstance().postDelayed(run, 1000L);
    }

    @Override
    public void showCourseStart(boolean isStart, int beforeDuration) {
        if (!isStart) {
            // beforeDuration is divided by 60 with integer division, so 150 shows as 2.
            ToastUtils.showWarningToast(String.format(getResources().getString(R.string.course_not_start_warning), beforeDuration / 60));
            return;
        }
        FragmentNavigator.openTargetOrProcessNode(this, false, false, 0);
    }

    @Override
    public String getFinishTag() {
        // The finish stage returns no tag; every other stage returns map.
        return getReportStage() == ReportStage.FINISH ? null : "map";
    }

    @Override
    public void showRemaining(int remaining) {
    }
}
