/*
 * Submits the option a student picks for a small-target question and reports the outcome to a
 * PracticeActionView. commitTarget shows a floating loader and sends the question's type, id,
 * number, level and step with the option id through the StudentRequest made in attachView. When a
 * callback arrives, it hides the loader and decides whether the view should move on. Both outcomes
 * are logged to Tracker.
 */
package com.velnenix.student.ui.presenter;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.student.R;
import com.velnenix.student.api.StudentRequest;
import com.velnenix.student.entity.CommitTargetResultEntity;
import com.velnenix.student.entity.OptionEntity;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.view.PracticeActionView;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.EventTracker;

public class CommitPresenter extends BaseCountdownPresenter<PracticeActionView> {

    private StudentRequest repository;

    @Override
    public void attachView(PracticeActionView view) {
        super.attachView(view);
        // A new request object is built on each attach, tagged with the presenter's tag.
        // commitTarget dereferences it, so it relies on attachView having run first.
        repository = new StudentRequest(tag);
    }

    //上传小目标结果
    public void commitTarget(PracticeEntity.QuestionsBean question, OptionEntity option,
                             boolean isAuto) {
        if (view == null) return;
        view.showFloatLoading();
        repository.submitSmallTarget(question.getQuestionType(), question.getId(), question.getNo(),
                question.getLevel(), question.getStep(), option.getId(),
                new ApiCallback<CommitTargetResultEntity>() {
                    @Override
                    public void onSuccess(ResultEntity<CommitTargetResultEntity> entity) {
                        // The view can detach while the request is in flight. Returning here drops
                        // the result, and the UI and success tracking are skipped.
                        if (view == null) return;
                        view.hideFloatLoading();
                        // When isAuto is true, the success message is not shown.
                        if (!isAuto) {
                            //手动提交要提示
                            showSuccess(getStringRes(R.string.correct_success_msg));
                        }
                        view.onTargetCommitted();

                        // Tracking runs after the view has already been told of the success. The
                        // catch keeps any exception thrown while building or sending these events
                        // from escaping the callback.
                        try {
                            //跟踪
                            Tracker.getInstance().addParam("result", entity.toString())
                                    .addParam("question", question.toString())
                                    .addParam("option_entity", option.toString())
                                    .send("INFO", "commit_target_success");
                            EventTracker.getInstance().putParam("target_contents", option.getTargetName()).track("target_end");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg, int code, String traceId) {
                        // A detached view also skips the failure tracking below, not only the UI
                        // calls.
                        if (view == null) return;
                        view.hideFloatLoading();
                        // With isAuto set, the flow moves on even after a failure.
                        // Otherwise the error is shown and the view stays put.
                        if (isAuto) {
                            view.onTargetCommitted();
                        } else {
                            view.showErrorToast(msg);
                        }
                        // Failures are logged at ERROR level with the server code and message.
                        // traceId is received by the callback but not included.
                        Tracker.getInstance().addParam("code", String.valueOf(code))
                                .addParam("msg", msg)
                                .addParam("option_entity", option.toString())
                                .addParam("question", question.toString())
                                .send("ERROR", "commit_target_fail");
                    }
                });
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
