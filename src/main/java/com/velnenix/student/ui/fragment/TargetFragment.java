/*
 * Runs the target-choice stage: the user picks one option of the target question from
 * LessonManager, within a countdown. Outside auto mode, a dialog must be confirmed before the
 * countdown starts. The started flag then switches reporting from WAITING to TARGET. The commit
 * button needs exactly one selected option and a confirmation dialog. When the countdown ends, the
 * selected option is committed without a dialog, or the first option if none was picked.
 * onTargetCommitted marks the stage finished, reports it, and opens the next node after one
 * second.
 */
package com.velnenix.student.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.entity.OptionEntity;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.adapter.TargetOptionAdapter;
import com.velnenix.student.ui.presenter.CommitPresenter;
import com.velnenix.student.ui.view.PracticeActionView;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.SoundPlayer;

import java.util.HashMap;
import java.util.Map;

public class TargetFragment extends BaseTitleFragment implements PracticeActionView {
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_bottom_btn)
    TextView mTvCommit;
    @BindView(R.id.tv_content)
    TextView mTvTopic;
    private TargetOptionAdapter adapter;
    private PracticeEntity.QuestionsBean question;
    /**
     * Set once the countdown begins. It controls the report stage, the report params, the finish
     * tag and whether prepareStart runs again.
     */
    private boolean started;
    /**
     * Remaining seconds at setup, which the presenter's countdown starts from.
     */
    private int countdownSeconds;
    private boolean isAuto;

    public static TargetFragment newInstance(Bundle bundle) {
        TargetFragment frag = new TargetFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public CommitPresenter newPresenter() {
        return new CommitPresenter();
    }


    @Override
    public int getLayoutId() {
        return R.layout.frag_target;
    }

    @Override
    public void setupViews() {
        isAuto = getBooleanArgument("key_is_auto");
        mTvCommit.setText(R.string.correct_commit);
        // The button stays disabled until an option is selected.
        setCommitEnabled(false);

        question = LessonManager.getTargetQuestion();
        // With no question, setup stops here, so no adapter is created and no start dialog or
        // countdown follows.
        if (question == null) {
            showWarningToast("数据异常");
            return;
        }
        adapter = new TargetOptionAdapter(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(adapter);
        adapter.refreshData(question.getTargetOption());

        mTvTopic.setText(LessonManager.getTargetQuestionText());
        adapter.setOnItemClickListener(this::onItemClick);

        setTimerVisible(false);
        // The time the stage has already used is subtracted: a duration of 120 with 30 already
        // spent gives 90.
        countdownSeconds = LessonManager.getTargetDuration() - getStageCostTime();
        showDuration(countdownSeconds);
        showGrowthValue(UserInfoHelper.getGrowthValue());

        prepareStart();
    }

    private void onItemClick(View view, int position) {
        // Only one option can be selected. With option 2 selected, tapping 3 does nothing and
        // tapping 2 clears the selection.
        if (!adapter.hasSelection()) {
            adapter.setSelectedPosition(position);
            setCommitEnabled(true);
        } else {
            if (adapter.getSelectedPosition() == position) {
                adapter.clearSelection();
                setCommitEnabled(false);
            }
        }
    }

    /**
     * Auto mode starts the countdown at once. Otherwise the dialog's cancel callback runs
     * goToNextPage and its OK callback runs startCountdown.
     */
    private void prepareStart() {
        if (isAuto) {
            startCountdown();
            return;
        }
        showConfirmDialog(this::goToNextPage, this::startCountdown, getResources().getString(R.string.target_ready_tip), getString(R.string.confirm_start));
    }

    private void goToNextPage() {
        FragmentNavigator.openTargetOrProcessNode(this, true, true, getStageCostTime());
    }

    private void startCountdown() {
        setTimerVisible(true);
        // started is set before reportStage, so getReportStage returns TARGET.
        started = true;

        EventTracker.getInstance().track("target_start");

        ((CommitPresenter) presenter).startCountdown(countdownSeconds);

        reportStage(getReportStage());
        // Starting sends 0 and 1. onTargetCommitted later sends 0 and 2.
        postStatusUpdate(0, 1);
    }

    private void setCommitEnabled(boolean enabled) {
        mTvCommit.setEnabled(enabled);
        mTvCommit.setBackgroundResource(enabled ? R.drawable.btn_commit_bg : R.drawable.btn_gray_bg);
    }

    private void showConfirmDialog(Runnable onCancel, Runnable onOK, String title, String contents) {
        DialogManager.getInstance().showDialog(context, title, getResources().getString(R.string.think_again),
                contents, new AbstractDialogListener() {
                    @Override
                    public void onCancel() {
                        // Either callback may be null, and a null one does nothing, as with
                        // submitOption's null cancel.
                        if (onCancel != null) {
                            onCancel.run();
                        }
                    }

                    @Override
                    public void onOk() {
                        if (onOK != null) {
                            onOK.run();
                        }
                    }
                });
    }

    private void submitOption(boolean isAuto) {
        // A missing selection, -1, falls back to the first option. An empty option list ends the
        // call.
        int pos = adapter.getSelectedPosition();
        if (adapter.getSelectedPosition() < 0) {
            pos = 0;
        }
        if (adapter.getData().size() == 0) {
            return;
        }
        OptionEntity entity = adapter.getData().get(pos);
        if (entity == null) {
            return;
        }
        // The isAuto parameter, not the field, decides: true commits at once, false asks first
        // with the option's label in the dialog title.
        if (isAuto) {
            ((CommitPresenter) presenter).commitTarget(question, entity, true);
        } else {
            showConfirmDialog(null, () -> submitAnswer(entity), String.format(getResources().getString(R.string.target_confirm_title), entity.getTargetLabel()), getString(R.string.confirm_submit));
        }
    }

    private void submitAnswer(OptionEntity entity) {
        ((CommitPresenter) presenter).commitTarget(question, entity, false);
    }

    @OnClick
    public void onCommit(View view) {
        // Guards in order: a repeat within 800 ms, an already finished stage, and no selected
        // option.
        if (isFastClick()) {
            return;
        }
        if (isFinished()) {
            return;
        }
        if (adapter.getSelectedPosition() < 0) {
            return;
        }
        submitOption(false);
    }

    @Override
    public Map<String, Object> getReportParams() {
        // No report data is given before the countdown starts.
        if (!started) {
            return null;
        }
        Map<String, Object> info = new HashMap<>();
        info.put("question", CommonUtils.toJson(ReportPayloads.buildCheckPointData(question, isTrackEmpty())));
        return info;
    }

    @Override
    public int getStageDuration() {
        return LessonManager.getTargetDuration();
    }

    @Override
    public ReportStage getReportStage() {
        return started ? ReportStage.TARGET : ReportStage.WAITING;
    }

    @Override
    public String getFinishTag() {
        // "map" before start, "finish" after commit, and null while the countdown runs.
        if (!started) {
            return "map";
        }
        //课程结束状态
        return isFinished() ? "finish" : null;
    }

    @Override
    public void onTargetCommitted() {
        postStatusUpdate(0, 2);
        // Finished is set before reporting, and the stage is then reported as TARGET because
        // started is true.
        setFinished(true);
        reportStage(getReportStage());
        // The result page opens one second later.
        MainThreadPoster.getInstance().postDelayed(this::goToResult, 1000L);
    }

    private void goToResult() {
        FragmentNavigator.openReviewOrDetermineNode(this, true, getStageCostTime());
    }

    @Override
    public String getTitleText() {
        return getResources().getString(R.string.target_title);
    }

    @Override
    public void showRemaining(int remaining) {
        // The warning and toast fire only on the tick where exactly 15 seconds remain.
        if (remaining == 15) {
            SoundPlayer.getInstance().load(R.raw.time_warning);
            //提交答案提醒
            ToastUtils.showTimeToast(getString(R.string.commit_answer_remind));
        }
        showDuration(remaining);
    }

    @Override
    public void onCountdownFinish() {
        runSafely(this::autoSubmitOption);
    }

    private void runSafely(Runnable action) {
        // Exceptions are printed rather than thrown, so a failing auto submit does not end the
        // countdown callback with an exception.
        try {
            action.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows or hides the countdown text and the time bar of the title.
     */
    private void setTimerVisible(boolean visible) {
        // INVISIBLE keeps the space of the timer views, so the title layout does not shift when
        // the countdown appears.
        int visibility = visible ? View.VISIBLE : View.INVISIBLE;
        if (mTvDuration != null) {
            mTvDuration.setVisibility(visibility);
        }
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    private void autoSubmitOption() {
        // If nothing is selected when time runs out, the first option is selected and submitted.
        if (adapter.getSelectedPosition() < 0) {
            adapter.setSelectedPosition(0);
        }
        submitOption(true);
    }

    @Override
    public void onWidgetFinished() {
        super.onWidgetFinished();
        // If the countdown has not started when a widget finishes, the start flow runs again.
        if (!started) {
            prepareStart();
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // The casts to CommitPresenter elsewhere in this class depend on this return type.
        return newPresenter();
    }

}
