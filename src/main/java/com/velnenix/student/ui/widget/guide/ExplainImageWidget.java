/*
 * Picture-and-text explanation for one checkpoint of a question. onArgumentsReady reads the
 * checkpoint, the question, a bottom-button string id and an auto flag, then renders the
 * checkpoint content through the base class and reports how the explanation was entered. show
 * marks GUIDING_PICTURE as underway, counts one more view on the checkpoint and logs
 * "click_picture_guide" with the new count. hide marks the status finished and reports the time
 * spent.
 */
package com.velnenix.student.ui.widget.guide;

import android.content.Context;
import android.view.ViewGroup;

import com.velnenix.eventbus.events.status.StudentStatus;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.TimeUtils;

/**
 * Description : 图文讲解Widget
 */
public class ExplainImageWidget extends BaseExplainImageWidget {

    private long mOpenTime;
    private PracticeEntity.QuestionsBean mQuestionsBean;
    private ThinkEntity mThinkEntity;

    public ExplainImageWidget(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        ThinkEntity thinkEntity = getParcelable("key_think_entity");
        PracticeEntity.QuestionsBean questionsBean = getParcelable("key_question_entity");
        int strId = getInt("key_title", 0);
        boolean isAuto = getBool("key_is_auto");
        // If either parcelable is missing, the fields keep their previous values and nothing is
        // rendered or tracked.
        if (thinkEntity == null || questionsBean == null) return;
        this.mThinkEntity = thinkEntity;
        this.mQuestionsBean = questionsBean;
        setContent(thinkEntity.getContent());
        // A key_title of 0, or no key_title at all, falls back to the generic back label.
        setBottomBtnText(mContext.getString(strId > 0 ? strId : R.string.back));
        trackPictureEnter(isAuto);
    }

    @Override
    public void show() {
        super.show();
        updateStudentStatus(StudentStatus.Type.GUIDING_PICTURE, StudentStatus.Status.UNDERWAY);
        mOpenTime = System.currentTimeMillis();
        mThinkEntity.increaseViewExplainTimes();
        Tracker.getInstance()
                .addParam("question_id", String.valueOf(mQuestionsBean.getId()))
                .addParam("guide_id", String.valueOf(mThinkEntity.getId()))
                .addParam("view_times", String.valueOf(mThinkEntity.getViewExplainTimes()))
                .send("INFO", "click_picture_guide");
    }

    @Override
    public void hide() {
        super.hide();
        updateStudentStatus(StudentStatus.Type.GUIDING_PICTURE, StudentStatus.Status.FINISH);
        ReportPayloads.trackGuidePicture(mThinkEntity, TimeUtils.elapsedSeconds(mOpenTime), mQuestionsBean);
    }

    private void trackPictureEnter(boolean isAuto) {
        // Only an automatic opening after exactly one wrong answer counts as "picture_enter". For
        // example, an automatic opening with wrongCount 2, or any manual opening, reports
        // "guide_number".
        if (isAuto && mThinkEntity.wrongCount == 1) {
            ReportPayloads.trackGuideClick(mThinkEntity, "picture_enter", mQuestionsBean);
        } else {
            ReportPayloads.trackGuideClick(mThinkEntity, "guide_number", mQuestionsBean);
        }
    }

    @Override
    public String getTitle() {
        return "图文讲解";
    }
}
