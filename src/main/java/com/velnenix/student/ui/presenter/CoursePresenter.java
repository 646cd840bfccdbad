/*
 * Serves the study-finish screen with two StudentRequest calls: the end-of-lesson summary for a
 * lesson id, and the schedule used to decide whether the course may start. Each method shows the
 * floating loader, and each callback returns early if the view has detached. Otherwise the
 * callback hides the loader, passes the result to StudyFinishView and logs to Tracker. attachView
 * must run first, because it builds the repository tagged with the presenter's tag.
 */
package com.velnenix.student.ui.presenter;

import android.text.TextUtils;

import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.student.R;
import com.velnenix.student.api.StudentRequest;
import com.velnenix.student.entity.CourseEntity;
import com.velnenix.student.entity.StudyFinishEntity;
import com.velnenix.student.ui.view.StudyFinishView;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.EventTracker;

import java.util.HashMap;

/**
 * Presenter for the study-finish screen. The countdown comes from BaseCountdownPresenter, so
 * StudyFinishView must also be a CountdownView.
 */
public class CoursePresenter extends BaseCountdownPresenter<StudyFinishView> {

    private StudentRequest repository;

    @Override
    public void attachView(StudyFinishView view) {
        super.attachView(view);
        repository = new StudentRequest(tag);
    }

    // 获取学习结束信息
    public void loadStudyFinish(long lessonId) {
        if (view == null) return;
        view.showFloatLoading();
        repository.loadFinishRemark(lessonId, new ApiCallback<StudyFinishEntity>() {
            @Override
            public void onSuccess(ResultEntity<StudyFinishEntity> entity) {
                if (view == null) return;
                // The data is passed to the view unchecked, so the view may receive null here as
                // well as on failure.
                StudyFinishEntity data = entity.getData();
                view.hideFloatLoading();
                view.showStudyFinish(data);

                // If getData returned null, the getters on data throw inside this block. The catch
                // keeps that exception from escaping after the view has already been updated.
                try {
                    //跟踪
                    HashMap<String, String> params = new HashMap<>();
                    params.put("result", entity.toString());
                    params.put("lesson_id", String.valueOf(lessonId));
                    Tracker.getInstance().logWithExtra(params, "INFO", "get_study_finish_success");
                    EventTracker.getInstance().putParam("number", data.getEndright_number()).track("endright_number");
                    EventTracker.getInstance().putParam("level", data.getPromote_grade()).track("promote_grade");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                if (view == null) return;
                view.hideFloatLoading();
                // On failure the view still gets a showStudyFinish call, with null, so its
                // implementation must accept null. The server message then appears as a warning
                // toast.
                view.showStudyFinish(null);
                view.showWarningToast(msg);

                HashMap<String, String> params = new HashMap<>();
                params.put("msg", msg);
                params.put("code", String.valueOf(code));
                // Unlike the success log, the failure log carries the traceId so the failed
                // request can be matched on the server side.
                params.put("trace_id", traceId);
                params.put("lesson_id", String.valueOf(lessonId));
                Tracker.getInstance().logWithExtra(params, "ERROR", "get_study_finish_fail");
            }
        });
    }

    public void checkCourseStart() {
        if (view == null) return;
        view.showFloatLoading();
        repository.loadSchedule(new ApiCallback<CourseEntity>() {
            @Override
            public void onSuccess(ResultEntity<CourseEntity> entity) {
                if (view == null) return;
                view.hideFloatLoading();
                // A schedule without a json_url is treated the same as no schedule at all: the
                // no-course toast is shown and nothing is tracked.
                if (entity.getData() == null || TextUtils.isEmpty(entity.getData().getJson_url())) {
                    view.showErrorToast(getStringRes(R.string.no_course));
                } else {
                    // The remaining time is measured against the server's clock rather than the
                    // device's. For example, with courseStartTime 1000 and serverTime 700 this
                    // gives 300. A beforeDuration of 300 then reports the course as startable (300
                    // <= 300), while 299 would not. A start time already in the past gives a
                    // negative value and always counts as startable.
                    long leftDurationStart = entity.getData().getCourseStartTime() - entity.getServerTime();
                    int beforeDuration = entity.getData().getBeforeDuration();
                    view.showCourseStart(leftDurationStart <= beforeDuration, beforeDuration);
                    Tracker.getInstance().addParam("result", entity.toString())
                            .addParam("left_duration_start", String.valueOf(leftDurationStart))
                            .send("INFO","check_course_start_success");
                }
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                // On failure no toast is shown. The view only loses its loader, and the failure is
                // logged at INFO level rather than ERROR.
                if (view == null) return;
                view.hideFloatLoading();
                Tracker.getInstance().addParam("msg", msg).addParam("code", String.valueOf(code))
                        .send("INFO","check_course_start_fail");
            }
        });
    }

}
