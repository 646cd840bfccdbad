/*
 * Shows the list popup opened after every stage of a question is answered correctly. The question
 * passed under "key_question_entity" is bound to a ThinkAdapter in a vertical RecyclerView. show
 * marks the GUIDING_ALL status as underway and stamps the open time. hide marks the status
 * finished and reports "guide_close" with the elapsed seconds and the question ids.
 */
package com.velnenix.student.ui.widget.guide;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velnenix.eventbus.events.status.StudentStatus;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.adapter.ThinkAdapter;
import com.velnenix.student.ui.widget.BaseTitleWidget;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.TimeUtils;

/**
 * Description : 所有阶段都做对之后的弹窗
 */
public class AllThinkWidget extends BaseTitleWidget {

    private RecyclerView recyclerView;
    private ThinkAdapter allThinkAdapter;
    private PracticeEntity.QuestionsBean mQuestionsBean;
    private long mOpenTime;

    public AllThinkWidget(Context context, ViewGroup parent) {
        super(context, parent);
        recyclerView = findView(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        mQuestionsBean = getParcelable("key_question_entity");
        // The adapter is created once and reused, so later argument deliveries only rebind the new
        // question.
        if (allThinkAdapter == null) {
            allThinkAdapter = new ThinkAdapter(mContext, getWidgetActionCallback());
            recyclerView.setAdapter(allThinkAdapter);
        }
        allThinkAdapter.bindQuestion(mQuestionsBean);
        // "guide_enter" is sent on each argument delivery, not on each show.
        EventTracker.getInstance().trackWithParams("guide_enter", ReportPayloads.buildQuestionIds(mQuestionsBean));
    }

    @Override
    public void show() {
        super.show();
        updateStudentStatus(StudentStatus.Type.GUIDING_ALL, StudentStatus.Status.UNDERWAY);
        mOpenTime = System.currentTimeMillis();
    }

    @Override
    public void hide() {
        super.hide();
        // Any exception from the status update or tracking is printed and does not leave hide,
        // after the base hide has already run.
        try {
            updateStudentStatus(StudentStatus.Type.GUIDING_ALL, StudentStatus.Status.FINISH);
            EventTracker.getInstance()
                    .putParam("guide_duration", TimeUtils.elapsedSeconds(mOpenTime))
                    .putParam("initiative", 1)
                    .trackWithParams("guide_close", ReportPayloads.buildQuestionIds(mQuestionsBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_all_think;
    }

    @Override
    public String getTitle() {
        return "图文视频列表";
    }
}
