/*
 * Runs a timed question stage whose content and timing depend on the inherited step: 1 is
 * determine, 3 is upgrade and 4 is review. Any other step reports as determine but gets no
 * practice and no duration. setupViews loads the step's questions, starts the
 * PracticeFilterPresenter countdown with the time left and shows the first question. moveToNext
 * advances question by question until the last one, after which onStageEnd runs
 * scheduleLevelFinish; that fixes the result question, tracks the end event and, after a
 * step-dependent delay, onLevelFinished reports the stage and navigates with a step-specific code.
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
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.ui.presenter.PracticeFilterPresenter;
import com.velnenix.student.ui.view.PracticeListView;
import com.velnenix.student.util.FragmentNavigator;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.SoundPlayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetermineLevelFragment extends BaseCorrectFragment implements PracticeListView {

    /**
     * Explore questions delivered by the presenter and handed to the explore widget; null until
     * showQuestionList runs.
     */
    private List<PracticeEntity.QuestionsBean> questionList;
    @BindView(R.id.tv_view_explore)
    TextView mTvViewExplore;
    /**
     * Set by scheduleLevelFinish and read afterwards by onLevelFinished and getReportParams; null
     * before the stage finishes.
     */
    private PracticeEntity.QuestionsBean currentQuestion;

    @Override
    public ReportStage getReportStage() {
        switch (step) {
            case 3:
                return ReportStage.UPGRADE;
            case 4:
                return ReportStage.REVIEW;
            case 1:
            default:
                return ReportStage.DETERMINE;
        }
    }

    @Override
    public int getStageDuration() {
        switch (step) {
            case 3:
                return LessonManager.getUpgradeDuration();
            case 4:
                return LessonManager.getReviewDuration();
            case 1:
                return LessonManager.getDetermineDuration();
            // Unlike getReportStage, an unknown step does not fall back to determine here; it gets
            // a duration of 0.
            default:
                return 0;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static DetermineLevelFragment newInstance(Bundle arguments) {
        DetermineLevelFragment fragment = new DetermineLevelFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void setupViews() {
        PracticeEntity entity = getStagePractice();
        // Returns before the countdown starts when the step has no questions, so no timer runs and
        // no question loads.
        if (entity == null || entity.getQuestions() == null || entity.getQuestions().size() == 0) {
            showErrorToast("数据异常");
            return;
        }

        questions = entity.getQuestions();
        // Resumes at the question that matches the inherited level and questionNo rather than
        // always at index 0.
        currentIndex = findQuestionIndex(level, questionNo);
        showGrowthValue(UserInfoHelper.getGrowthValue());
        // Time left is the stage duration minus the time already spent; for example, 600 with 150
        // spent starts the countdown at 450.
        answerDuration = getStageDuration() - getStageCostTime();
        showDuration(answerDuration);
        ((PracticeFilterPresenter) presenter).startCountdown(answerDuration);
        loadQuestion();
    }

    @Override
    public void showQuestionList(List<PracticeEntity.QuestionsBean> questionList) {
        // The explore button is shown only when the list is non-empty.
        mTvViewExplore.setVisibility(questionList != null && questionList.size() > 0 ? View.VISIBLE : View.GONE);
        this.questionList = questionList;
    }

    private PracticeEntity getStagePractice() {
        switch (step) {
            case 3:
                return LessonManager.getUpgrade();
            case 4:
                return LessonManager.getReview();
            case 1:
                return LessonManager.getDetermine();
            default:
                return null;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_determine_level;
    }

    @Override
    public void loadQuestion() {
        super.loadQuestion();
        // Only the upgrade step fetches explore questions, keyed by the level of the question now
        // shown.
        if (step == 3) {
            ((PracticeFilterPresenter) presenter).loadExploreQuestions(getCurrentQuestion().getLevel());
        }
    }

    public PracticeFilterPresenter newPresenter() {
        return new PracticeFilterPresenter();
    }

    @Override
    public void showRemaining(int remaining) {
        super.showRemaining(remaining);
        // At exactly 60 remaining, loads the warning sound and shows a tip: step 1 gets the
        // determine tip and every other step gets the upgrade tip.
        if (remaining == 60) {
            SoundPlayer.getInstance().load(R.raw.time_warning);
            ToastUtils.showTimeToast(getString(step == 1 ? R.string.determine_patience_answer_tip : R.string.upgrade_patience_answer_tip));
        }
    }

    @OnClick({R.id.tv_view_explore})
    public void onViewExploreClick(View view) {
        if (isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.tv_view_explore) {
            WidgetLauncher.showExploreTopicsWidget(getWidgetManager(), getCurrentQuestion(), questionList);
        }
    }

    private void scheduleLevelFinish() {
        // currentQuestion is fixed here from the current index, the question list and the timeout
        // flag, and all later reporting reads it.
        currentQuestion = PracticeTextUtil.findDisplayQuestion(currentIndex, questions, timedOut);
        int code;
        String labelGrade;
        switch (step) {
            case 4:
                EventTracker.getInstance().track("review_end");
                code = 290;
                labelGrade = "review_grade";
                break;
            case 3:
                EventTracker.getInstance().track("upgrade_end");
                code = 295;
                labelGrade = "upgrade_grade";
                break;
            // Step 1, and any step not handled above, takes this branch. It alone records the
            // reached level as the checkpoint index and shows the stage-finish widget.
            default:
                EventTracker.getInstance().track("rank_end");
                LessonManager.setCheckPointIndex(currentQuestion.getLevel());
                WidgetLauncher.showStageFinishWidget(getWidgetManager(), currentQuestion.getLevel());
                code = 292;
                labelGrade = "rank_grade";
        }
        // Only step 1 waits 3000 ms before finishing, while its finish widget is showing; the
        // other steps finish on the next main-thread pass.
        MainThreadPoster.getInstance().postDelayed(() -> onLevelFinished(code, labelGrade), 1 == step ? 3000L : 0L);
    }

    private void onLevelFinished(int result, String labelGrade) {
        setFinished(true);
        reportStage(getReportStage());
        // Review always continues from level 1.
        FragmentNavigator.openProcessNodeWithStatus(DetermineLevelFragment.this, 4 != step ? currentQuestion.getLevel() : 1, result);
        // The level comes from currentQuestion, while the question ids are built from the question
        // on screen.
        EventTracker.getInstance().putParam("level", Integer.valueOf(currentQuestion.getLevel()))
                .trackWithParams(labelGrade, ReportPayloads.buildQuestionIds(getCurrentQuestion()));
    }

    @Override
    protected boolean moveToNext() {
        // After a timeout the index never advances; the return value only says whether the last
        // question has been reached.
        if (timedOut) {
            return currentIndex >= questions.size() - 1;
        }
        // On the last question, onStageEnd runs 3500 ms later; with 5 questions this happens when
        // currentIndex is 4.
        if (currentIndex == questions.size() - 1) {
            MainThreadPoster.getInstance().postDelayed(this::onStageEnd, 3500L);
            return true;
        }
        // Otherwise the stage continues: advance, load the next question and return false.
        currentIndex++;
        loadQuestion();
        return false;
    }

    @Override
    public void onStageEnd() {
        super.onStageEnd();
        scheduleLevelFinish();
    }

    @Override
    protected int getPageType() {
        // The step value doubles as the page type.
        return step;
    }

    @Override
    public Map<String, Object> getReportParams() {
        Map<String, Object> params = new HashMap<>();
        // Once finished, steps other than review report the question picked by scheduleLevelFinish.
        // Otherwise the question on screen is reported.
        PracticeEntity.QuestionsBean question = isFinished() && step != 4 ? currentQuestion : getCurrentQuestion();
        params.put("question", CommonUtils.toJson(ReportPayloads.buildCheckPointData(question, isTrackEmpty())));
        // Both cost times come from the presenter that runs the countdown.
        params.put("question_cost_time", ((PracticeFilterPresenter) presenter).getQuestionCostTime());
        params.put("level_cost_time", ((PracticeFilterPresenter) presenter).getLevelCostTime());
        params.put("correct_times", question.getCorrectTimes());
        return params;
    }
}
