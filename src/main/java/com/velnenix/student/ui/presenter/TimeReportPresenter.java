/*
 * Presenter that loads the stage time report for its view. It shows a loader, requests the report,
 * and on success shows the data. On failure it shows the message and clears the report with null.
 * attachView must run first to create the request object.
 */
package com.velnenix.student.ui.presenter;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.student.api.StudentRequest;
import com.velnenix.student.entity.TimeReportEntity;
import com.velnenix.student.ui.view.TimeReportView;
import com.velnenix.track.core.Tracker;

public class TimeReportPresenter extends BasePresenter<TimeReportView> {

    /**
     * Created in attachView with the presenter's tag.
     */
    private StudentRequest reportRepository;

    public TimeReportPresenter() {
    }

    @Override
    public void attachView(TimeReportView view) {
        super.attachView(view);
        reportRepository = new StudentRequest(tag);
    }

    public void loadTimeReport() {
        if (view == null) return;
        view.showFloatLoading();
        reportRepository.loadStageTime(new ApiCallback<TimeReportEntity>() {

            @Override
            public void onSuccess(ResultEntity<TimeReportEntity> entity) {
                // Checked again because the view may have detached while the request was in
                // flight.
                if (view == null)return;
                view.hideFloatLoading();
                view.showTimeReport(entity.getData());
                Tracker.getInstance().addParam("result", entity.toString())
                    .send("INFO", "get_stage_success");
            }

            @Override
            public void onFailure(String msg, int code, String jsonData) {
                if (view == null)return;
                view.hideFloatLoading();
                view.showErrorToast(msg);
                // A null report is passed on failure so the view can show its empty state.
                view.showTimeReport(null);
                Tracker.getInstance().addParam("msg", msg)
                    .addParam("code", String.valueOf(code))
                    .addParam("msg", msg)
                    .send("ERROR", "get_stage_fail");
            }
        });
    }
}
