/*
 * Runs a question's checkpoints as ViewPager pages, one per ThinkEntity, each showing the parent
 * content with answer options or an empty image. Progress lives on the entities themselves
 * (isRight, enableClick, wrongCount, click times, wrong time), so it survives pages being
 * destroyed and rebuilt when setQuestion notifies, since getItemPosition returns POSITION_NONE. A
 * correct answer unlocks the next checkpoint, and an empty checkpoint counts as passed. Every
 * answer is tracked and then reported to the CheckPointListener.
 */
package com.velnenix.student.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.ui.customview.ThinkAnswerView;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class ThinkPagerAdapter extends PagerAdapter {
    private List<ThinkEntity> thinks = new ArrayList<>();
    private final LayoutInflater inflater;
    private CheckPointListener listener;
    private PracticeEntity.QuestionsBean question;

    public interface CheckPointListener {
        void onCheckPointResult(boolean right, ThinkEntity think, PracticeEntity.QuestionsBean questionsBean);
    }

    public ThinkPagerAdapter(Context context, CheckPointListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
    }

    /**
     * q must not be null; its think list becomes the page source.
     */
    public void setQuestion(PracticeEntity.QuestionsBean q) {
        this.question = q;
        this.thinks = q.getThink();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return thinks.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = inflater.inflate(R.layout.page_think, container, false);
        final ThinkEntity think = thinks.get(position);
        ImageView ivEmpty = (ImageView) view.findViewById(R.id.iv_think_empty);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);

        // The first checkpoint is always clickable, which starts the unlock chain.
        if (position == 0) {
            think.setEnableClick(true);
        }

        //如果父级内容为空
        if (PracticeTextUtil.isNoParentContent(think)) {
            ivEmpty.setVisibility(View.VISIBLE);
            tvContent.setVisibility(View.GONE);
            //空内容的设置为 闯关正确  因为没有题啊
            think.isRight = true;
            // An empty page at position 2 becomes clickable only when page 1 is clickable and
            // answered right; an empty first page instead unlocks the second.
            if (position > 0) {
                ThinkEntity lastThink = thinks.get(position - 1);
                if (lastThink.isEnableClick() && lastThink.isRight) {
                    think.setEnableClick(true);
                }
            } else {
                if (position < thinks.size() - 1) {
                    ThinkEntity nextThink = thinks.get(position + 1);
                    nextThink.setEnableClick(true);
                }
            }
        } else {
            ivEmpty.setVisibility(View.GONE);
            tvContent.setVisibility(View.VISIBLE);
            PracticeTextUtil.renderHtmlText(think.getParent_content(), tvContent);
            //父级内容
            ThinkAnswerView answerView = (ThinkAnswerView) view.findViewById(R.id.viewAnswer);
            answerView.setOptionList(think.getOptions());

            // A checkpoint already answered right gets no selection listener, so rebuilding its
            // page cannot count or report it again.
            if (!think.isRight) {
                answerView.setOnSelectListener((choice, isRight) -> {
                    //开始计算点击次数
                    think.setClick_times(think.getClickTimes() + 1);
                    //处理结果
                    ReportPayloads.trackGuideClick(think, "checkpoint_number", question);
                    handleResult(think, isRight, position, choice);
                });
            }
        }
        container.addView(view);
        return view;
    }

    /**
     * State is updated before the listener is called, so the listener sees isRight and wrongCount
     * already changed.
     */
    private void handleResult(ThinkEntity think, boolean isRight, int position, String choice) {

        // Runs before any state changes below, so the revision duration is measured from the wrong
        // time stored by the previous wrong answer, not this one.
        trackCheckpoint(think, isRight, choice);
        //如果是正确的  进行闯关后续
        if (isRight) {
            // wrongCount still being 0 means no wrong choice came before, so only a first-try pass
            // sends checkpoint_first.
            if (think.wrongCount == 0) {
                ReportPayloads.trackGuideClick(think, "checkpoint_first", question);
            }
            //更正题目状态
            think.isRight = true;
            //后续启用闯关
            unlockFrom(position);
        } else {
            //错误的
            think.wrongCount++;
            ReportPayloads.trackGuideClick(think, "checkpoint_wrong", question);
            //记录修正时间
            think.setWrongTime(System.currentTimeMillis());
        }

        if (listener != null) {
            listener.onCheckPointResult(isRight, think, question);
        }
    }


    /**
     * Enables the current and next checkpoint, or only the current one at the last position, so
     * answering checkpoint 3 of 3 unlocks nothing further.
     */
    private void unlockFrom(int position) {
        ThinkEntity currentThink = thinks.get(position);
        //设置当前可点击
        currentThink.setEnableClick(true);
        //设置下一个可点击
        if (position + 1 < thinks.size()) {
            ThinkEntity nextThink = thinks.get(position + 1);
            nextThink.setEnableClick(true);
        }
    }

    private void trackCheckpoint(ThinkEntity think, boolean isRight, String choice) {

        // Any exception while building or sending the event is printed and swallowed, so a
        // tracking failure never stops handleResult from updating state.
        try {
            EventTracker.getInstance()
                    .putParam("guide_id", think.getId())
                    .putParam("guide_no", think.getSort())
                    .putParam("checkpoint_choice", choice)
                    .putParam("checkpoint_result", isRight ? 1 : 0)
                    .putParam("checkpoint_revision_duration", TimeUtils.elapsedSeconds(think.getWrongTime()))
                    .putParam("checkpoint_duration", TimeUtils.elapsedSeconds(think.getFirstVisibleTime()))
                    .trackWithParams("checkpoint_close", ReportPayloads.buildQuestionIds(question));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
