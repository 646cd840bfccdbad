/*
 * Base class for stage fragments that report the time spent in a stage over IM messages. One
 * tickTask runnable runs on the main-thread poster: first one second after the view is created,
 * then every five seconds. Each tick sends a timer_report message and grows stageCostTime, and in
 * reporting stages it lets RestReminder check for breaks. Subclasses supply the stage, its
 * duration and its report params. The timer stops on view destruction, on switchTo, or on
 * EventExit, which also sends an UNFINISH report unless the stage is FINISH.
 */
package com.velnenix.student.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velnenix.eventbus.events.EventExit;
import com.velnenix.eventbus.events.status.EventUpdateStudentStatus;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.common.base.BasePresenter;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.student.util.study.RestReminder;
import com.velnenix.student.util.study.StudentStatusTracker;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.PrefsManager;
import com.velnenix.track.core.Tracker;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class ReportTimerFragment<T extends BasePresenter> extends BaseFragment<T> {

    /**
     * Counts seconds, in steps of 5 per tick. It starts from the key_stage_cost_time argument,
     * defaulting to 0.
     */
    protected int stageCostTime;//累计阶段消耗时间
    private RestReminder restReminder;
    /**
     * While false, ticks still send reports but stageCostTime stops growing.
     */
    private boolean accumulating = true;
    /**
     * When true, getFinishTag puts "finish" into every report.
     */
    private boolean finished;
    private StudentStatusTracker statusTracker;

    public ReportTimerFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        stageCostTime = getIntArgument("key_stage_cost_time", 0);
        // A new tracker is made each time the view is created; onDestroyView unregisters it.
        statusTracker = new StudentStatusTracker();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startTimer();
    }

    public void startTimer() {
        // Removing before posting keeps at most one tick pending, so repeated calls never stack
        // timers.
        MainThreadPoster.getInstance().removeCallbacks(tickTask);
        MainThreadPoster.getInstance().postDelayed(tickTask, 1000L);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getFinishTag() {
        return isFinished() ? "finish" : null;
    }

    public boolean isAccumulating() {
        return accumulating;
    }

    public void setAccumulating(boolean accumulating) {
        this.accumulating = accumulating;
    }

    /**
     * A single runnable instance, so removeCallbacks can cancel exactly the pending tick.
     */
    private Runnable tickTask = () -> onTick();

    //每5秒上报一次阶段计时，超时过久则退出登录
    private void onTick() {
        try {
            MainThreadPoster.getInstance().removeCallbacks(tickTask);
            reportStage(getReportStage());
            // A duration of 0 means no cap. The cap is checked before adding, so with duration 600
            // and cost 598 the tick gives 603.
            if ((stageCostTime < getStageDuration() || getStageDuration() == 0) && isAccumulating()) {
                stageCostTime = stageCostTime + 5;
            }
            // 2 × 3600 = 7200. Past that, these two fragment types log out and are not
            // rescheduled, so ticking ends.
            if ((this instanceof LoginSuccessFragment || this instanceof ProcessNodeFragment) && stageCostTime > 3600 * 2) {
                logoutTooLong();
            } else {
                MainThreadPoster.getInstance().postDelayed(tickTask, 5000L);
                if (isInReportingStage()) {
                    // Rest checks run only while isInReportingStage holds, and only after the next
                    // tick is queued.
                    getRestReminder().checkAndNotify();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void logoutTooLong() {
        try {
            Tracker.getInstance().addParam("current_frag", this.getClass().getSimpleName())
                    .addParam("current_stage", getReportStage().getName())
                    .send("WARNING", "too_long_to_logout");
            LogoutHelper.logout();
            MainActivity.startWithRequestCode(context, 272);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * True for stages whose code lies strictly between WAITING and REST. Also true for WAITING
     * when the finish tag equals "map". A null stage gives false.
     */
    public boolean isInReportingStage() {
        ReportStage stage = getReportStage();
        if (stage == null) {
            return false;
        }
        int stageCode = stage.getCode();
        boolean isMapFinish = stage == ReportStage.WAITING && "map".equals(getFinishTag());
        return isMapFinish || (stageCode > ReportStage.WAITING.getCode() && stageCode < ReportStage.REST.getCode());
    }

    public void reportStage(ReportStage stage) {
        try {
            // Errors while building or sending are printed and swallowed, so a failed report never
            // stops the tick loop.
            MessageEntity message = buildMessage(stage);
            String msgId = ImApi.sendMessageWithoutAck(message);
            Tracker.getInstance().addParam("message", message.toString())
                    .addParam("msgId", msgId)
                    .send("INFO", "time_report_message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private MessageEntity buildMessage(ReportStage stage) {
        // Message type 1000 carries the class name, stage, finish tag, subclass params, cost time,
        // board flag (1 or 0) and active status. It also carries the user and teacher id strings.
        return ReportPayloads.buildEventMessage(1000, "timer_report",
            ReportPayloads.buildStageReport(getClass().getSimpleName(), stage, getFinishTag(), getReportParams(), stageCostTime, isBoardConnected() ? 1:0, statusTracker.getActiveStatus()),
            PrefsManager.getInstance().getUserIdString(), CurrentCourse.getTeacherIdString());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExit(EventExit exit) {
        // If the stage is already FINISH, nothing is sent and the timer is left running.
        if (ReportStage.FINISH == getReportStage()) {
            return;
        }
        reportStage(ReportStage.UNFINISH);
        stopTimer();
    }

    public abstract Map<String, Object> getReportParams();

    public abstract int getStageDuration();

    public abstract ReportStage getReportStage();

    public int getStageCostTime() {
        return stageCostTime;
    }

    private void stopTimer() {
        MainThreadPoster.getInstance().removeCallbacks(tickTask);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping here keeps ticks and a waiting rest from running after the view is gone.
        stopTimer();
        statusTracker.unregister();
        if (restReminder != null) {
            restReminder.cancel();
        }
    }

    @Override
    public void switchTo(BaseFragment target) {
        stopTimer();
        super.switchTo(target);
    }

    void openRest(int action) {
        // Explore fragments log challenge_end before navigating to the rest page.
        if (this instanceof ExploreFragment) {
            EventTracker.getInstance().track("challenge_end"); //探索结束打点
        }
        FragmentNavigator.openRest(this, action);
    }

    /**
     * Created lazily under the lock. Force-rest goes to openRest, warnings go to onRestWarning,
     * and resume goes to the onWidgetFinished hook.
     */
    public synchronized RestReminder getRestReminder() {
        if (restReminder == null) {
            restReminder = new RestReminder(context, new RestReminder.RestListener() {
                @Override
                public void onForceRest(int type) {
                    openRest(type);
                }

                @Override
                public void onWarnRest(int type) {
                    onRestWarning(type);
                }

                @Override
                public void onResume() {
                    onWidgetFinished();
                }
            });
        }
        return restReminder;
    }

    public void onRestWarning(int type) {
        // Type 1 forces a rest, type 0 schedules one, and any other type is ignored.
        if (type == 1) {
            getRestReminder().forceRest(0);
        }
        if (type == 0) {
            getRestReminder().scheduleRest(0);
        }
    }

    /**
     * Empty hook; subclasses override it to resume after a rest popup.
     */
    public void onWidgetFinished() {
    }

    public int getRestState() {
        // Returns -1 outside reporting stages; otherwise asks the reminder, creating it if needed.
        if (!isInReportingStage()) {
            return -1;
        }
        return getRestReminder().getRestState();
    }

    public void postStatusUpdate(int target, int source) {
        EventBus.getDefault().post(new EventUpdateStudentStatus(target, source));
    }
}
