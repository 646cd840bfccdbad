/*
 * Drives one practice question screen through loading, answering, correction and timeout.
 * loadQuestion takes the question at currentIndex in questions, starts the presenter's correction
 * listening, and resets timers and widgets. The bottom button then either opens the camera widget
 * or calls submitAnswer, which runs checkCommitPreconditions before handing the question to the
 * presenter. The presenter replies through the PracticeView callbacks, which drive
 * CorrectStatusWidget and the abstract moveToNext. The countdown sets timedOut and schedules the
 * timeout popup, whose end calls onStageEnd, while EventBus events feed write actions, photo
 * results and camera end times into the same flow.
 */
package com.velnenix.student.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.binioter.guideview.GuideBuilder;
import com.velnenix.common.dialog.CommonDialog;
import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.CorrectActionEvent;
import com.velnenix.eventbus.events.EventTakePhotoResult;
import com.velnenix.eventbus.events.EventWriteAction;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ReportQuestionEntity;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.ui.presenter.CorrectionPresenter;
import com.velnenix.student.ui.view.PracticeView;
import com.velnenix.student.ui.widget.CorrectStatusWidget;
import com.velnenix.student.ui.widget.TakePhotoWidget;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.GuideHelper;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DeferredRunner;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.NetworkUtil;
import com.velnenix.utils.SoundPlayer;
import com.velnenix.utils.TimeUtils;
import com.velnenix.utils.async.AsyncTaskRunner;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseCorrectFragment<T extends CorrectionPresenter> extends BaseTitleFragment<T> implements PracticeView {
    int questionNo = 1;//题号
    int level;//关卡
    public int step;//关卡中的步骤
    @BindView(R.id.v_anchor)
    View anchorView;
    @BindView(R.id.tv_topic)
    TextView mTvTopic;
    @BindView(R.id.tv_bottom_btn)
    TextView mTvCommit;

    @BindView(R.id.tv_go_think)
    View tvGoThink;
    @BindView(R.id.tv_go_basic)
    View tvGoBasic;
    /**
     * Index into questions of the question on screen; getCurrentQuestion and every method built on
     * it read this element, so it must stay within the list's bounds.
     */
    int currentIndex;
    List<PracticeEntity.QuestionsBean> questions;
    /**
     * Seconds used for the answer; passed to updateRemaining at view creation and sent as
     * answer_duration in the time_out event.
     */
    int answerDuration;
    /**
     * Set by onCountdownFinish; onCorrectionEnd, onReceivePicture and the status widget calls read
     * it to show or schedule the timeout popup.
     */
    boolean timedOut;
    /**
     * 本次进入修订状态的时间
     */
    private long revisionStartTime;
    /**
     * Level of the last loaded question; isFirstInLevel compares against it, and 0 means no
     * question has been loaded yet.
     */
    private int lastLevel;
    /**
     * Time the camera was last released, set by onEndUseCamera; onClick drops photo submits within
     * 1500 ms of it.
     */
    private long lastCameraUseTime;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Level, question number and step come from the fragment arguments with 1 as default, and
        // are read before super.onViewCreated so they already hold these values while the parent
        // classes run their setup.
        level = getIntArgument("key_level", 1);
        questionNo = getIntArgument("key_question_no", 1);
        step = getIntArgument("key_step", 1);
        super.onViewCreated(view, savedInstanceState);
        if (mTvCommit != null) {
            mTvCommit.setText(AppConfig.isPracticeMode() ? R.string.correct_commit_by_camera : R.string.correct_commit);
        }
        // For page types other than 2 the submit guide is posted, so it runs after the button has
        // been laid out and can anchor to it.
        if (getPageType() != 2) {
            mTvCommit.post(this::showSubmitGuide);
        }
        // onResume calls runPending on this runner, so it has to exist before the first resume.
        guideHelper = new DeferredRunner();
        getWidgetManager().updateRemaining(answerDuration, getStageDuration());
    }

    private void showSubmitGuide() {
        // The guide text follows the study mode: camera wording in practice mode, board wording
        // otherwise.
        GuideHelper.getInstance().showGuide(mTvCommit, (Activity) context, context.getString(AppConfig.isPracticeMode() ? R.string.guide_submit_camera_desc : R.string.guide_submit_desc), "guide_submit", true, false, null, null);
    }

    /**
     * Linear search for the first question with the given level and number; it returns 0 when none
     * matches, the same value as a match at the first position.
     */
    public int findQuestionIndex(int level, int no) {
        int index = 0;
        for (int i = 0; i < questions.size(); i++) {
            PracticeEntity.QuestionsBean questionsBean = questions.get(i);
            if (questionsBean.getLevel() == level && questionsBean.getNo() == no) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public PracticeEntity.QuestionsBean getCurrentQuestion() {
        return questions.get(currentIndex);
    }

    public int getCurrentLevel() {
        // Falls back to level 1 when there is no current question.
        PracticeEntity.QuestionsBean question = getCurrentQuestion();
        if (question == null) {
            return 1;
        }
        return question.getLevel();
    }

    @Override
    public void showCorrecting() {
        // Questions that need correction show the correcting state in the status widget; type 4
        // questions get only the floating loader, which onCommitResult hides.
        if (needsCorrection()) {
            getWidgetManager().showWidget(CorrectStatusWidget.class).showCorrecting();
        } else {
            showFloatLoading();
        }
    }


    @Override
    @OnClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Every return path still calls trackViewOnClick, so the analytics helper records the
        // click even when it is dropped.
        if (isFastClick()) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        if (v.getId() == R.id.tv_bottom_btn) {
            // In practice mode the answer is photographed. A click within 1500 ms after the camera
            // was released is dropped: camera released at t, a click at t+1000 is ignored, a click
            // at t+1600 opens the camera widget. Commit type 2 marks a photo answer.
            if (AppConfig.isPracticeMode()) {
                if (System.currentTimeMillis() - lastCameraUseTime < 1500) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                getCurrentQuestion().setCommitAnswerType(2);
                WidgetLauncher.showTakePhotoWidget(getWidgetManager(), getCurrentQuestion());
            } else {
                // Commit type 1 marks a board answer, which goes straight to submitAnswer and its
                // checks.
                getCurrentQuestion().setCommitAnswerType(1);
                submitAnswer();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean needsCorrection() {
        // Only question type 4 goes without correction; a missing question (type 0) counts as
        // needing it.
        return getQuestionType() != 4;
    }

    @Override
    public void showWrong(String wrongMsg, String imgUrl, boolean showWrongImage, boolean trackUnchanged) {
        // Restarts track recording when asked, shows the wrong state, and starts the revision
        // timer that reportAnswerDuration later sends as revision_duration.
        if (trackUnchanged) {
            startRecordTrack(272);
        }
        getWidgetManager().showWidget(CorrectStatusWidget.class).showWrong(wrongMsg, imgUrl, showWrongImage, timedOut, getCurrentQuestion());
        revisionStartTime = System.currentTimeMillis();
        postStatusUpdate(3, 2);
    }

    @Override
    public void onCommitResult(boolean success) {
        // Serves the floating-loader path: on success a toast is shown and the screen moves to the
        // next question; on failure only the loader is hidden.
        hideFloatLoading();
        if (success) {
            ToastUtils.showSuccessToast(getString(R.string.correct_success_msg));
            moveToNext();
        }
    }

    @Override
    public void showRight(int growthValue, int raiseScore) {
        // The answered question is read before moveToNext runs, so the widget shows that question
        // whatever moveToNext changes; moveToNext's result is passed on as nextCorrectStage.
        PracticeEntity.QuestionsBean questionsBean = getCurrentQuestion();
        boolean nextCorrectStage = moveToNext();
        getWidgetManager().showWidget(CorrectStatusWidget.class).showRight(nextCorrectStage, questionsBean, raiseScore, growthValue);
    }

    @Override
    public void updateGrowthValue(int growthValue) {
        // Stores the value in the user info helper before showing it in the title bar.
        UserInfoHelper.setGrowthValue(growthValue);
        showGrowthValue(growthValue);
    }

    void submitAnswer() {
        // The sub_order event is tracked for every attempt, blocked or not, before the checks run.
        ReportPayloads.trackAnswerType("sub_order", getCurrentQuestion());
        if (checkCommitPreconditions()) {
            return;
        }
        // Once the checks pass, a status update and an INFO log are sent before the presenter
        // starts on this question.
        postStatusUpdate(3, 1);
        trackCommitError(false, "");
        presenter.startQuestion(getCurrentQuestion());
    }

    /**
     * Returns true to block the submit. Checks run in order: missing question, photo shortcut,
     * board connection, empty track, correction in progress, then connectivity.
     */
    private boolean checkCommitPreconditions() {
        PracticeEntity.QuestionsBean questionsBean = getCurrentQuestion();
        if (questionsBean == null) {
            trackCommitError(true, "questionsBean is null");
            return true;
        }
        // Photo answers return here, so the board, track, in-progress and connectivity checks
        // don't apply to them.
        if (questionsBean.getCommitAnswerType() == 2) {
            return false;
        }
        // The board and empty-track checks apply only to questions that need correction; a type 4
        // question passes both.
        if (!isBoardConnected() && needsCorrection()) {
            trackCommitError(true, "board is disconnect");
            showErrorToast(getString(R.string.check_board_connected));
            return true;
        }
        if (isTrackEmpty() && needsCorrection()) {
            showErrorToast(getString(R.string.write_answer_on_board));
            trackCommitError(true, "track empty");
            return true;
        }
        if (presenter.isCorrecting()) {
            showErrorToast(context.getResources().getString(R.string.commiting_answe));
            trackCommitError(true, "committing_answer");
            return true;
        }
        // Both network and IM connection are required. Otherwise the retry dialog from
        // showCommitFailDialog is shown.
        if (NetworkUtil.isNetworkAvailable() && ImApi.isConnected()) {
            return false;
        }
        // A failed connectivity check produces the fail_order event, the retry dialog and an ERROR
        // log, and hides any floating loader.
        ReportPayloads.trackAnswerType("fail_order", getCurrentQuestion());
        showCommitFailDialog();
        trackCommitError(true, "net unavailable");
        hideFloatLoading();
        return true;
    }

    /**
     * Logs a click_commit_answer event at ERROR level when error is true, else at INFO; the
     * question is attached only when one exists.
     */
    private void trackCommitError(boolean error, String message) {
        Tracker tracker = Tracker.getInstance();
        PracticeEntity.QuestionsBean question = getCurrentQuestion();
        if (question != null) {
            tracker.addParam("question", question.toString());
        }
        tracker.addParam("errorDesc", message).send(error ? "ERROR" : "INFO", "click_commit_answer");

    }


    @Override
    public void showFail() {
        getWidgetManager().showWidget(CorrectStatusWidget.class).showFail();
    }

    @Override
    public void showCorrectTimeout() {
        // The retry action of the timeout state resubmits through submitAnswer, which repeats
        // every precondition check.
        getWidgetManager().showWidget(CorrectStatusWidget.class).showTimeout(timedOut, this::onTimeoutRetry);
    }

    @SensorsDataInstrumented
    private void onTimeoutRetry(View v) {
        submitAnswer();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    @Override
    public void showNotSure() {
        getWidgetManager().showWidget(CorrectStatusWidget.class).showNotSure(timedOut, this::onNotSureConfirm);
        postStatusUpdate(3, 2);
    }

    @SensorsDataInstrumented
    private void onNotSureConfirm(View v) {
        // Taking the photo route from the not-sure state switches the question to commit type 2,
        // hides the status widget and opens the camera widget.
        getCurrentQuestion().setCommitAnswerType(2);
        getWidgetManager().findWidget(CorrectStatusWidget.class).hide();
        WidgetLauncher.showTakePhotoWidget(getWidgetManager(), getCurrentQuestion());
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCorrectionEnd(int correctStatus) {
        // Setting paused makes computeBasicDelay return a non-zero delay for later basic guides.
        paused = true;
        // A status of 0 (the correction timed out) skips stage and duration reporting. Values 3
        // and 4 skip the status update.
        if (correctStatus != 0) {
            reportStage(getReportStage());
            reportAnswerDuration();
        }
        getWidgetManager().hideAllWidgets();
        if (correctStatus != 3 && correctStatus != 4) {
            postStatusUpdate(3, 2);
        }
        // When the rest reminder handles the state, the timeout popup is not scheduled.
        if (handleRestState()) {
            return;
        }
        // A timed-out stage shows the popup 3500 ms later, after all widgets have been hidden.
        if (timedOut) {
            scheduleTimeoutPopup(true);
        }
    }

    @Override
    public void onCountdownFinish() {
        // Set before the checks below, so onCorrectionEnd and onReceivePicture still see the timeout
        // after an early return. A committed question gets no popup, and an open camera widget
        // handles the timeout itself.
        timedOut = true;
        EventTracker.getInstance().putParam("answer_duration", answerDuration)
                .trackWithParams("time_out", ReportPayloads.buildQuestionIds(getCurrentQuestion()));
        if (getCurrentQuestion().isCommitted()) {
            return;
        }
        TakePhotoWidget takePhotoWidget = getWidgetManager().findWidget(TakePhotoWidget.class);
        if (takePhotoWidget != null && takePhotoWidget.isShow()) {
            takePhotoWidget.onProcessTimeout();
            return;
        }
        scheduleTimeoutPopup(false);

    }

    @Override
    protected void refreshClassModel() {
        // Extends the parent's label update to also relabel the bottom button, with camera wording
        // in practice mode; the parent calls this from onViewCreated and on model-change events.
        super.refreshClassModel();
        if (mTvCommit == null) {
            return;
        }
        mTvCommit.setText(AppConfig.isPracticeMode() ? R.string.correct_commit_by_camera : R.string.correct_commit);
    }

    public void onStageEnd() {
        // Runs when the timeout countdown animation ends: it dismisses the current guide, stops
        // correction listening and releases the presenter.
        GuideHelper.getInstance().dismissGuide();
        presenter.stopCorrectionListening();
        presenter.release();
    }

    /**
     * A modal error waits 3500 ms before the popup; otherwise the delay is 0, which still posts
     * the popup to the main-thread queue instead of running it inline.
     */
    private void scheduleTimeoutPopup(boolean modalError) {
        MainThreadPoster.getInstance().postDelayed(() -> {
            showPendingPopup();
        }, modalError ? 3500 : 0);
    }

    /**
     * Kept in a field so scheduleThinkGuide can remove a pending instance before posting it again.
     */
    private Runnable guideRunnable = this::showThinkButton;

    private void showPendingPopup() {
        showCountDownTimeoutWithCallback(this::onStageEnd);
    }

    @Override
    public void showCommitFailDialog() {
        // Hides the status widget, then shows a confirm dialog whose OK button resubmits; the
        // guide chain over the dialog starts once its cancel view has been laid out.
        getWidgetManager().showWidget(CorrectStatusWidget.class).hide();
        showNetErrorGuide(DialogManager.getInstance().showConfirmDialog(context, context.getString(R.string.correct_fail),
                context.getString(R.string.back), context.getString(R.string.correct_recommit), new AbstractDialogListener() {
                    @Override
                    public void onOk() {
                        submitAnswer();
                    }
                }));
    }

    private void showNetErrorGuide(CommonDialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        dialog.getCancelView().post(() -> {
            showCloseGuide(dialog, decorView);
        });
    }

    private void showCloseGuide(CommonDialog dialog, View decorView) {
        // A negative result from showGroupGuide means the close guide was not shown, so the retry
        // guide is shown at once; otherwise the retry guide follows when the close guide is
        // dismissed.
        if (GuideHelper.getInstance().showGroupGuide(dialog.getCancelView(), (Activity) context, (ViewGroup) decorView, context.getString(AppConfig.isPracticeMode() ? R.string.guide_close_camera : R.string.guide_close), "guide_net_error_close", new GuideBuilder.OnVisibilityChangedListener() {
            @Override
            public void onShown() {
            }

            @Override
            public void onDismiss() {
                showRetryGuide(dialog, (ViewGroup) decorView);
            }
        }) < 0) {
            showRetryGuide(dialog, (ViewGroup) decorView);
        }
    }

    private void showRetryGuide(CommonDialog dialog, ViewGroup decorView) {

        GuideHelper.getInstance().showOtherGroupGuide(dialog.getOkView(), (Activity) context, decorView, context.getString(R.string.guide_retry), "guide_net_error_retry", null);
    }

    private void reportAnswerDuration() {
        // answer_duration comes from the presenter's cost time, which loadQuestion resets;
        // revision_duration is measured from revisionStartTime, which showWrong sets and
        // loadQuestion sets to 0.
        EventTracker.getInstance().putParam("answer_duration", presenter.getQuestionCostTime())
                .putParam("revision_duration", TimeUtils.elapsedSeconds(revisionStartTime))
                .trackWithParams("answer_sub", ReportPayloads.buildQuestionIds(getCurrentQuestion()));
    }

    public void loadQuestion() {
        // Listening for the previous question stops first, so only the new question's id is
        // listened for.
        presenter.stopCorrectionListening();
        PracticeEntity.QuestionsBean questionsBean = getCurrentQuestion();
        if (questionsBean == null) {
            return;
        }
        presenter.startCorrectionListening(questionsBean.getId());
        presenter.resetQuestionCostTime();
        showQuestion(questionsBean);
        revisionStartTime = 0;
        // isFirstInLevel runs before lastLevel is updated below, so it compares against the
        // previous question's level.
        if (isFirstInLevel()) {
            presenter.resetLevelCostTime();
        }
        showReportQuestion(new ReportQuestionEntity(questionsBean.getId(), getPageType(), questionsBean.getLevel(), questionsBean.getNo(), getQuestionType()));
        presenter.preloadThinkImages(context);
        getWidgetManager().resetWidgets();
        startRecordTrack(272);
        lastLevel = questionsBean.getLevel();
        trackQuestionEvent("question_show");
        postStatusUpdate(0, 1);
    }

    public boolean isFirstInLevel() {
        // True with no question, for question number 1, or when a previous level exists and
        // differs. Example: lastLevel 2 with current level 3, number 4, gives true; lastLevel 0
        // with number 3 gives false.
        PracticeEntity.QuestionsBean current = getCurrentQuestion();
        if (current == null) {
            return true;
        }
        if (current.getNo() == 1) {
            return true;
        }
        return lastLevel > 0 && lastLevel != current.getLevel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteAction(EventWriteAction event) {
        // The event arrives on the main thread; the status update, stage report and tracking then
        // run on the async runner.
        AsyncTaskRunner.getInstance().execute(() -> {
            handleWriteAction(event);
        });
    }

    private void handleWriteAction(EventWriteAction event) {
        // write_begin maps to status 1 and any other event name to 2.
        postStatusUpdate(1, event.getEventName().equals("write_begin") ? 1 : 2);
        reportStage(getReportStage());
        trackQuestionEvent(event.getEventName());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCorrection(CorrectActionEvent event) {
        // Sets the question's correction status to -1 and tracks question_show again.
        getCurrentQuestion().setCorrectStatus(-1);
        trackQuestionEvent("question_show");
    }

    private void trackQuestionEvent(String eventName) {
        EventTracker.getInstance().trackWithParams(eventName, ReportPayloads.buildQuestionIds(getCurrentQuestion()));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops recording and correction listening and releases the presenter before posting the
        // final status.
        stopRecordTrack();
        presenter.release();
        presenter.stopCorrectionListening();
        postStatusUpdate(0, 2);
    }

    void showQuestion(PracticeEntity.QuestionsBean questionsBean) {
        // Missing or empty question text clears the topic view and logs question_title_empty, and
        // leaves the title unchanged.
        if (questionsBean == null || TextUtils.isEmpty(questionsBean.getQuestion())) {
            PracticeTextUtil.renderHtmlText("", mTvTopic);
            Tracker.getInstance().addParam("question", getCurrentQuestion().toString()).send("ERROR", "question_title_empty");
            return;
        }
        //渲染html文本
        PracticeTextUtil.renderHtmlText(questionsBean.getQuestion(), mTvTopic);
        //显示等级
        PracticeTextUtil.showQuestionTitle(tvTitle, questionsBean);
    }

    @Override
    public void showRemaining(int second) {
        // Updates the title bar time, the progress bar and the widgets; the reminder sound and
        // toast fire only on the tick where exactly 15 seconds remain.
        showDuration(second);
        getWidgetManager().updateRemaining(second, getStageDuration());
        if (second == 15) {
            SoundPlayer.getInstance().load(R.raw.time_warning);
            ToastUtils.showTimeToast(getString(R.string.commit_answer_remind));
        }
    }

    int getQuestionType() {
        PracticeEntity.QuestionsBean questionsBean = getCurrentQuestion();
        if (questionsBean == null) {
            // 0 stands for no current question.
            return 0;
        }
        return questionsBean.getQuestionType();
    }

    @Optional
    @OnClick
    void onGuideClick(View view) {
        switch (view.getId()) {
            case R.id.tv_go_basic:
                WidgetLauncher.showBasicWidget(getWidgetManager(), getCurrentQuestion(), true);
                break;
            case R.id.tv_go_think:
                // The think widget needs a think list; without one, only an error toast is shown.
                if (!PracticeTextUtil.hasThinkList(getCurrentQuestion())) {
                    showErrorToast(getResources().getString(R.string.no_guide_tip));
                    return;
                }
                Tracker.getInstance().addParam("question", ReportPayloads.questionToString(getCurrentQuestion())).send("INFO", "click_think");
                WidgetLauncher.showThinkWidget(getWidgetManager(), getCurrentQuestion());
                break;
        }

    }

    void hideGuideButtons() {
        // Both buttons are optional in the layout. Both are hidden first and stay hidden for
        // questions without correction. Summary questions get no delayed think guide.
        if (tvGoBasic == null || tvGoThink == null) {
            return;
        }
        tvGoThink.setVisibility(View.GONE);
        tvGoBasic.setVisibility(View.GONE);
        if (!needsCorrection()) {
            return;
        }
        if (!getCurrentQuestion().isSummary()) {
            scheduleThinkGuide();
        }
        updateGuideButtons();
    }

    private void scheduleThinkGuide() {
        // Removing the pending runnable first keeps a single think guide queued; it fires at once
        // in prepare-lesson mode, else after 60,000 ms.
        MainThreadPoster.getInstance().removeCallbacks(guideRunnable);
        MainThreadPoster.getInstance().postDelayed(guideRunnable, AppConfig.isPrepareLessonMode() ? 0 : 60 * 1000);
    }

    private void updateGuideButtons() {
        boolean hasBasic = PracticeTextUtil.hasLevelContent(getCurrentQuestion());
        // On page type 2, for the first question of a level that has basic content, the button and
        // basic widget appear after computeBasicDelay; in every other case visibility is set at
        // once from hasBasic.
        if (getPageType() == 2 && isFirstInLevel() && hasBasic) {
            MainThreadPoster.getInstance().postDelayed(this::showBasicButton, computeBasicDelay());
        } else {
            tvGoBasic.setVisibility(hasBasic ? View.VISIBLE : View.GONE);
        }
    }

    private void showBasicButton() {
        tvGoBasic.setVisibility(View.VISIBLE);
        WidgetLauncher.showBasicWidget(getWidgetManager(), getCurrentQuestion(), false);
    }

    private int computeBasicDelay() {
        // Without paused, or on the diamond island level, the delay is 0. Otherwise it is 3500 ms,
        // or 6500 ms when the previous question is the last one or is over; index 0 has no
        // previous question and gets 3500.
        if (paused && getCurrentLevel() != LessonManager.getDiamondIslandLevel()) {
            if (currentIndex == 0) {
                return 3500;
            }
            PracticeEntity.QuestionsBean question = questions.get(currentIndex - 1);
            if (PracticeTextUtil.isLastQuestion(question) || question.isOver()) {
                return 6500;
            }
            return 3500;
        }
        return 0;
    }

    private void showThinkButton() {
        if (tvGoThink == null) {
            return;
        }
        tvGoThink.setVisibility(View.VISIBLE);
        // The anchor guide is attempted only with no correction running, all widgets hidden and no
        // dialog open; whether MainActivity is not on top is passed to the runner, and onResume
        // calls runPending on it.
        if (!presenter.isCorrecting() && getWidgetManager().isAllHidden()) {
            if (DialogManager.getInstance().isShowing()) {
                return;
            }
            guideHelper.runOrDefer(!AppUtils.isTopActivity(MainActivity.class.getName()), this::postGuideView);
        }
    }

    private void postGuideView() {
        tvGoThink.post(this::showAnchorGuide);
    }

    private DeferredRunner guideHelper;

    private void showAnchorGuide() {
        GuideHelper.getInstance().showGuideButton(anchorView, (Activity) context, this::onAnchorGuideClick);
    }

    @SensorsDataInstrumented
    private void onAnchorGuideClick(View v) {
        onGuideClick(tvGoThink);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs any guide the runner held back, then sets the presenter's stage for reporting.
        guideHelper.runPending();
        presenter.setStage(getReportStage());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter's progress monitor starts each time the screen pauses.
        presenter.startProgressMonitor();
    }

    @Override
    public void onRestWarning(int type) {
        // Once a question is committed, rest warnings are ignored.
        if (getCurrentQuestion().isCommitted()) {
            return;
        }
        handleRestState();
    }

    /**
     * Status 1 forces the rest after 3500 ms and status 0 schedules it at once. A true result
     * means the caller should stop.
     */
    private boolean handleRestState() {
        int status = getRestState();
        if (status == 1) {
            getRestReminder().forceRest(3500);
            return true;
        }
        if (status == 0) {
            getRestReminder().scheduleRest(0);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePicture(EventTakePhotoResult event) {
        // A successful upload with a non-empty URL stores the image and submits it; any other
        // result only schedules the popup, with no delay, if the countdown has already timed out.
        if (event.isUploadSuccess() && !TextUtils.isEmpty(event.getImageUrl())) {
            getCurrentQuestion().setImageUrl(event.getImageUrl());
            submitAnswer();
        } else {
            if (timedOut) {
                scheduleTimeoutPopup(false);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEndUseCamera(MessageEvent event) {
        // Only the camera-end code is handled; its timestamp gates photo submits in onClick.
        if (event.getCode() == MessageEvent.EVENT_ON_TAKE_PHOTO_END_USE_CAMERA) {
            lastCameraUseTime = System.currentTimeMillis();
        }

    }

    /**
     * Its result is passed to the status widget in showRight.
     */
    protected abstract boolean moveToNext();

    /**
     * Page type 2 changes how the submit and basic guides are shown here.
     */
    protected abstract int getPageType();

    /**
     * Only onCorrectionEnd sets this.
     */
    private boolean paused;
}
