/*
 * Runs the summary stage. It loads questions from LessonManager, starts at questionNo - 1, and
 * counts down the stage time left. moveToNext steps through the questions and calls onStageEnd
 * after the last. Stage end, countdown expiry and the timed-out correction path all lead to
 * finishStage, which marks the stage finished, sends the final report and opens the finish node.
 * Where correction is needed, an uncommitted current answer is submitted before finishing.
 */
package com.velnenix.student.ui.fragment;

import android.os.Bundle;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.presenter.SummaryPresenter;
import com.velnenix.student.ui.view.PracticeView;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;

import java.util.HashMap;
import java.util.Map;

/**
 * 总结页面
 */
public class SummaryFragment extends BaseCorrectFragment<SummaryPresenter> implements PracticeView {

    @Override
    public SummaryPresenter createPresenter() {
        return newPresenter();
    }

    public static SummaryFragment newInstance(Bundle bundle) {
        SummaryFragment frag = new SummaryFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_summary;
    }

    @Override
    public void setupViews() {
        showGrowthValue(UserInfoHelper.getGrowthValue());

        PracticeEntity entity = LessonManager.getSummary();
        // A null entity or a null or empty question list shows an error toast; no question loads
        // and no countdown starts.
        if (entity == null || entity.getQuestions() == null || entity.getQuestions().size() == 0) {
            showErrorToast("数据异常");
            return;
        }
        this.questions = entity.getQuestions();
        // questionNo is 1-based, so question 1 maps to index 0.
        currentIndex = questionNo - 1;

        goToQuestion(false);
        // The time left is the summary duration minus the time already spent; for example, 300
        // with 90 spent gives 210.
        answerDuration = getStageDuration() - getStageCostTime();
        showDuration(answerDuration);
        ((SummaryPresenter) presenter).startCountdown(answerDuration);
        EventTracker.getInstance().track("conclusion_star");
    }

    public SummaryPresenter newPresenter() {
        return new SummaryPresenter();
    }

    @Override
    public void onCorrectionEnd(int correctStatus) {
        super.onCorrectionEnd(correctStatus);
        // After a timeout, a question that needs correction finishes the stage 3.5 s later.
        if (this.timedOut) {
            if (needsCorrection()) {
                MainThreadPoster.getInstance().postDelayed(() -> commitAndFinish(), 3500L);
            }
        }
    }

    @Override
    public void onCountdownFinish() {
        super.onCountdownFinish();
        // Returns without finishing if correction is needed and the answer is already committed.
        // The timed-out branch of onCorrectionEnd is the other place that finishes.
        if (needsCorrection() && getCurrentQuestion().isCommitted()) {
            return;
        }
        commitAndFinish();
    }

    private void commitAndFinish() {
        // Stops the countdown and releases the presenter before the commit, so no tick arrives
        // during finishing.
        stopTimers();
        commitAnswer(() -> finishStage());
    }

    @Override
    public ReportStage getReportStage() {
        return ReportStage.SUMMARY;
    }

    @Override
    protected boolean moveToNext() {
        // After a timeout it never navigates; it only reports whether the last question was
        // reached.
        if (timedOut) {
            return currentIndex >= questions.size() - 1;
        }
        if (currentIndex >= questions.size() - 1) {
            // On the last question the stage ends now and true is returned; otherwise the next
            // question loads and false is returned.
            onStageEnd();
            return true;
        } else {
            goToQuestion(true);
        }
        return false;
    }

    private void goToQuestion(boolean hasNext) {
        if (hasNext) {
            this.currentIndex++;
        }
        hideGuideButtons();
        loadQuestion();
    }

    @Override
    public void onStageEnd() {
        super.onStageEnd();
        EventTracker.getInstance().track("conclusion_end");
        // Finishes at once if the question needs correction, otherwise after 1 s.
        MainThreadPoster.getInstance().postDelayed(finishTask, needsCorrection() ? 0 : 1000);
    }

    private Runnable finishTask = () -> finishStage();

    /**
     * Submits a question that needs correction and is not yet committed, then runs the callback.
     */
    private void commitAnswer(Runnable callback) {
        if (needsCorrection() && !getCurrentQuestion().isCommitted()) {
            submitAnswer();
        }
        callback.run();
    }

    private void stopTimers() {
        ((SummaryPresenter) presenter).stopCountdown();
        ((SummaryPresenter) presenter).release();
    }

    private void finishStage() {
        // Set before reporting, so this final report carries the "finish" tag.
        setFinished(true);
        reportStage(getReportStage());
        FragmentNavigator.openFinishNode(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown and the pending finish so they cannot outlive the view.
        stopTimers();
        MainThreadPoster.getInstance().removeCallbacks(finishTask);
    }

    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        // The current question's checkpoint data goes in as a JSON string, alongside the
        // presenter's question time and the correct count.
        PracticeEntity.QuestionsBean question = this.questions.get(currentIndex);
        params.put("question", CommonUtils.toJson(ReportPayloads.buildCheckPointData(question, isTrackEmpty())));
        params.put("question_cost_time", ((SummaryPresenter) presenter).getQuestionCostTime());
        params.put("correct_times", question.getCorrectTimes());
        return params;
    }

    @Override
    public int getStageDuration() {
        return LessonManager.getSummaryDuration();
    }

    @Override
    protected int getPageType() {
        return 6;
    }

    @Override
    public String getTitleText() {
        return null;
    }
}
