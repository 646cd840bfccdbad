/*
 * Runs the rest break. A countdown of restDuration seconds shows the time left and preloads a
 * sound with one minute to go. When it finishes, the fragment reports the REST stage with its
 * duration and start time and returns to the course map with status 294. The duration comes from
 * key_duration, with the lesson's rest duration as the default. The presenter is given the stage
 * on resume and starts a progress monitor on pause.
 */
package com.velnenix.student.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.ui.presenter.CountdownPresenter;
import com.velnenix.student.ui.view.CountdownView;
import com.velnenix.student.ui.customview.CommonReminderView;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.SoundPlayer;

import java.util.HashMap;
import java.util.Map;

public class RestFragment extends BaseTitleFragment implements CountdownView {
    @BindView(R.id.common_reminder_view)
    CommonReminderView mCommonReminderView;
    /**
     * In seconds; read once in onCreateView, then used for the display, the countdown and the
     * report.
     */
    private int restDuration;

    public static RestFragment newInstance(Bundle args) {
        RestFragment f = new RestFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before super.onCreateView, so the value is set before the base class builds the
        // view; LessonManager.getRestDuration() is the default passed in.
        restDuration = getIntArgument("key_duration", LessonManager.getRestDuration());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public CountdownPresenter createPresenter() {
        return new CountdownPresenter<>();
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_rest;
    }

    @Override
    public void setupViews() {
        showDuration(restDuration);
        showGrowthValue(UserInfoHelper.getGrowthValue());
        ((CountdownPresenter) presenter).startCountdown(restDuration);
        // The reminder text is set only while the fragment is attached.
        if (isAdded()) {
            mCommonReminderView.setTitleDesc(getResources().getString(R.string.congratulations), getResources().getString(R.string.self_think_finish))
                    .setContainerMargin(0, DensityUtil.dp2px(context, 51.0F));
        }
    }

    private void finishStage() {
        // Marked finished before reporting; the map then opens at the current check point index
        // with status 294.
        setFinished(true);
        reportStage(getReportStage());
        FragmentNavigator.openProcessNodeWithStatus(this, LessonManager.getCheckPointIndex(), 294);
    }

    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("rest_duration", restDuration);
        // Server time divided by 1000, taken when the params are built.
        params.put("rest_start_at", AppUtils.getServerTime() / 1000L);
        return params;
    }

    @Override
    public ReportStage getReportStage() {
        return ReportStage.REST;
    }

    @Override
    public void showRemaining(int remaining) {
        showDuration(remaining);
        // Only the tick with exactly 60 seconds left loads the sound.
        if (remaining == 60) {
            SoundPlayer.getInstance().load(R.raw.rest_finish);
        }
    }

    @Override
    public void onCountdownFinish() {
        finishStage();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the shared sound player along with the view.
        SoundPlayer.getInstance().release();
    }

    @Override
    public int getStageDuration() {
        // The rest duration in seconds.
        return restDuration;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((CountdownPresenter) presenter).setStage(getReportStage());
    }

    @Override
    public void onPause() {
        super.onPause();
        ((CountdownPresenter) presenter).startProgressMonitor();
    }

    @Override
    public String getTitleText() {
        return null;
    }
}
