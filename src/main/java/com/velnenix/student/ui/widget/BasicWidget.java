/*
 * Shows the explanation image for one practice question and reports when it is opened and closed.
 * Each time arguments are set, it reads the question and the initiative flag, picks the title and
 * button text, logs an open event carrying a running view count, and shows the question's level
 * label. hide reports a close with the seconds since the last open, and resetTimes zeroes the
 * count.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.widget.guide.BaseExplainImageWidget;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class BasicWidget extends BaseExplainImageWidget {
    private PracticeEntity.QuestionsBean questionsBean;
    private int viewBasicTimes;
    private long mOpenTime;


    public BasicWidget(Context context, ViewGroup parent) {
        super(context, parent);
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        // The question must be among the arguments, because it is used below without a null check.
        questionsBean = (PracticeEntity.QuestionsBean) getParcelable("key_question_entity");
        boolean isInitiative = getBool("key_is_initiative");
        // Opened on the user's own initiative, the widget shows the tool-box title and the
        // wrong_action button; otherwise it shows the question title and read_finish.
        setBottomBtnText(getString(isInitiative ? R.string.wrong_action : R.string.read_finish));
        if (isInitiative) {
            tvTitle.setText(R.string.little_tool_box);
        } else {
            PracticeTextUtil.showQuestionTitle(tvTitle, questionsBean);
        }
        trackEvent();
        setContent(PracticeTextUtil.getLevelLabel(questionsBean.getLevel()));
    }

    private void trackEvent() {
        // The open time is reset on every open, so hide measures only the latest viewing.
        mOpenTime = System.currentTimeMillis();
        // The count grows once per onArgumentsReady; for example, the third time arguments are set
        // it reports 3, until resetTimes sets it back to 0.
        viewBasicTimes += 1;
        Map<String, String> map = new HashMap<>();
        map.put("questionId", String.valueOf(questionsBean.getId()));
        map.put("viewBasicTimes", String.valueOf(viewBasicTimes));
        Tracker.getInstance().logWithExtra(map, "INFO", "click_basic");

        EventTracker.getInstance()
            .putParam("basic_order", viewBasicTimes)
            .trackWithParams("basic_enter", ReportPayloads.buildQuestionIds(questionsBean));
    }

    public int getViewBasicTimes() {
        return viewBasicTimes;
    }

    @Override
    public void hide() {
        super.hide();
        // Every hide reports a close, including the one BaseWidget.detachView makes for a visible
        // widget.
        EventTracker.getInstance()
            .putParam("basic_duration", TimeUtils.elapsedSeconds(mOpenTime))
            .trackWithParams("basic_close", ReportPayloads.buildQuestionIds(questionsBean));
    }

    @Override
    public void resetTimes() {
        super.resetTimes();
        viewBasicTimes = 0;
    }

    @Override
    public String getTitle() {
        // The title is a fixed resource string, since BaseTitleWidget calls this from its
        // constructor, before this class's fields are set.
        return getString(R.string.little_tool_box);
    }
}
