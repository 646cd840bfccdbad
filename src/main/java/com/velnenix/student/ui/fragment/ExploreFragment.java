/*
 * Runs the explore stage: a timed run through practice questions, with a diamond-island popup
 * shown before a checkpoint question. setupViews reads the explore entity from LessonManager,
 * works out the answer time left, and passes the entity to the presenter. showPractice then places
 * the current question, finds the checkpoint and starts the countdown. moveToNext is called after
 * each question. It either advances, schedules the diamond widget (whose click advances onto the
 * checkpoint), or ends the stage. Ending the stage sends tracking events and opens the rest page
 * through openRest.
 */
package com.velnenix.student.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.student.R;
import com.velnenix.student.constant.ReportStage;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.presenter.PracticePresenter;
import com.velnenix.student.ui.view.PracticeDetailView;
import com.velnenix.student.ui.widget.BasicWidget;
import com.velnenix.student.ui.widget.DiamondIslandWidget;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.SoundPlayer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Map;

/**
 * 探宝页面
 */
public class ExploreFragment extends BaseCorrectFragment<PracticePresenter> implements PracticeDetailView {

    /**
     * Created on first show and reused; trackDiamondEnd treats a null widget as "diamond never
     * reached" and sends nothing.
     */
    private DiamondIslandWidget diamondWidget;

    /**
     * Stays -1 until showPractice sets it; at -1 the check currentIndex == checkpointIndex - 1
     * needs index -2, so it never matches a real question.
     */
    private int checkpointIndex = -1; //抽卡关索引

    @Override
    public PracticePresenter createPresenter() {
        return newPresenter();
    }

    public static ExploreFragment newInstance(Bundle bundle) {
        ExploreFragment frag = new ExploreFragment();
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frag_explore;
    }

    @Override
    public void setupViews() {
        PracticeEntity entity = LessonManager.getExplore();
        // A null entity or a null or empty question list shows an error toast and stops before any
        // time is computed or data is loaded.
        if (entity == null || entity.getQuestions() == null || entity.getQuestions().size() == 0) {
            showErrorToast("数据异常");
            return;
        }
        showGrowthValue(UserInfoHelper.getGrowthValue());
        // The time left is the stage duration minus the time already spent. For example, a
        // duration of 600 with 120 spent gives 480.
        answerDuration = getStageDuration() - getStageCostTime();
        showDuration(answerDuration);
        ((PracticePresenter) presenter).loadPractice(entity);
    }

    @Override
    public void showPractice(PracticeEntity entity) {
        this.questions = entity.getQuestions();
        if (questions == null || questions.size() == 0) {
            return;
        }
        // Resumes at the question found from the inherited level and questionNo. The checkpoint is
        // the question numbered 1 at the diamond-island level.
        currentIndex = findQuestionIndex(level, questionNo);
        checkpointIndex = findQuestionIndex(LessonManager.getDiamondIslandLevel(), 1);

        // Passing false loads the current question without moving currentIndex.
        goToQuestion(false);

        ((PracticePresenter) presenter).startCountdown(answerDuration);

        //判断完成状态
        boolean finish = getBooleanArgument("key_is_finish");

        //已完成且停在钻石岛关前一题时，直接展示钻石岛
        if (currentIndex == checkpointIndex - 1 && finish && answerDuration >= 30) {
            // Applies when resuming a finished stage on the question just before the checkpoint
            // with at least 30 left. The current question is marked with correct status 2 and the
            // diamond widget is posted at once, without waiting for an answer.
            getCurrentQuestion().setCorrectStatus(2);
            scheduleDiamond(0L);
            reportStage(getReportStage());
        }
    }

    public PracticePresenter newPresenter() {
        return new PracticePresenter();
    }

    /**
     * Sends a stage report right away, then shows the widget on the main thread after delayMillis:
     * 3000 from moveToNext, 0 on resume.
     */
    private void scheduleDiamond(long delayMillis) {
        reportStage(getReportStage());
        MainThreadPoster.getInstance().postDelayed(() -> showDiamondWidget(), delayMillis);
    }


    private void showDiamondWidget() {
        if (diamondWidget == null) {
            diamondWidget = new DiamondIslandWidget(context, getFloatContainer(), v -> onDiamondClick(v));
        }
        diamondWidget.show();
    }

    @SensorsDataInstrumented
    private void onDiamondClick(View v) {
        hideDiamondWidget();
        goToQuestion(true);
        EventTracker.getInstance().track("diamond_start");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void hideDiamondWidget() {
        if (diamondWidget != null) {
            diamondWidget.hide();
        }
    }

    @Override
    protected boolean moveToNext() {
        // After a timeout nothing moves; the result only says whether the last question has been
        // reached.
        if (timedOut) {
            return currentIndex >= questions.size() - 1;
        }
        // On the last question, the stage end is posted 3.5 s later and true is returned.
        if (currentIndex >= questions.size() - 1) {
            //关卡结束
            MainThreadPoster.getInstance().postDelayed(() -> onStageEnd(), 3500L);
            return true;
        } else if (currentIndex == checkpointIndex - 1) {
            //抽卡
            int remainingSeconds = ((PracticePresenter) presenter).getRemainingSeconds();
            // With 45 remaining, the widget appears after 3 s and false is returned, leaving the
            // index for the click to advance. With 20 remaining, the stage ends now and true is
            // returned.
            if (remainingSeconds >= 30) { //做题时间>=30秒，去抽卡
                scheduleDiamond(3000L);
            } else {
                onStageEnd();
                return true;
            }
        } else {
            goToQuestion(true);
        }
        return false;
    }

    @Override
    public void onStageEnd() {
        // diamond_end is tracked before finishExplore, so it still reads the current question and
        // index before the rest page opens.
        super.onStageEnd();
        trackDiamondEnd();
        finishExplore();
    }

    private void goToQuestion(boolean hasNext) {
        if (hasNext) {
            this.currentIndex++;
        }
        hideGuideButtons();
        loadQuestion();
    }

    private void finishExplore() {
        openRest(0);
        try {
            // Reports the level of the displayed question. At or above the diamond-island level,
            // it uses the level of the first question of that level instead. Any lookup error is
            // printed and the event is skipped; the rest page has already been opened.
            int level = PracticeTextUtil.findDisplayQuestion(this.currentIndex, this.questions, this.timedOut).getLevel();
            if (level >= LessonManager.getDiamondIslandLevel()) {
                int startIndex = PracticeTextUtil.findFirstIndexOfLevel(this.currentIndex, this.questions, level);
                level = questions.get(startIndex).getLevel();
            }
            EventTracker.getInstance()
                    .putParam("level", level)
                    .track("challenge_rank");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trackDiamondEnd() {
        if (diamondWidget == null) {
            return;
        }
        PracticeEntity.QuestionsBean question = getCurrentQuestion();
        if (question == null) {
            return;
        }
        // "no" counts the checkpoint questions passed. With the checkpoint at 8 and current at 10,
        // it is 3 if the question is right and 2 if not.
        EventTracker.getInstance().putParam("level", LessonManager.getDiamondIslandLevel())
                .putParam("no", currentIndex - checkpointIndex + (question.isRight() ? 1 : 0))
                .track("diamond_end");
    }

    @Override
    public void showRemaining(int times) {
        super.showRemaining(times);
        // Fires only when the remaining count is exactly 180. Any error from the sound or toast is
        // printed and ignored.
        if (times == 180) {
            try {
                SoundPlayer.getInstance().load(R.raw.time_warning);
                ToastUtils.showTimeToast(getString(R.string.explore_patience_answer_tip));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public Map<String, Object> getReportParams() {
        // Returns null when the entry at currentIndex is null. Otherwise it combines checkpoint
        // data, BasicWidget time, correct count and the presenter's question and level times.
        PracticeEntity.QuestionsBean question = this.questions.get(currentIndex);
        if (question == null) {
            return null;
        }
        return ReportPayloads.buildQuestionResult(ReportPayloads.buildCheckPointData(getCurrentQuestion(), isTrackEmpty()), getBasicCostTime(), question.getCorrectTimes(), ((PracticePresenter) presenter).getQuestionCostTime(), ((PracticePresenter) presenter).getLevelCostTime());
    }

    /**
     * 实时计算基础关花费时长
     */
    private int getBasicCostTime() {
        // Returns 0 when no BasicWidget is registered with the widget manager.
        BasicWidget basicWidget = getWidgetManager().findWidget(BasicWidget.class);
        if (basicWidget == null) {
            return 0;
        }
        return basicWidget.getViewBasicTimes();
    }

    @Override
    public ReportStage getReportStage() {
        return ReportStage.EXPLORE;
    }

    @Override
    public int getStageDuration() {
        return LessonManager.getExploreDuration();
    }

    @Override
    protected int getPageType() {
        return 2;
    }
}
