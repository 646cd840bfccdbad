/*
 * Lists a question's think stages, one row per ThinkEntity, titled by stage numeral and offering a
 * video hint and a text hint where each exists. bindQuestion must run first: it stores the
 * question that the click handlers pass to WidgetLauncher and loads its think list as the data.
 */
package com.velnenix.student.ui.adapter;

import android.content.Context;

import com.velnenix.common.ui.adapter.BaseRecyclerAdapter;
import com.velnenix.common.ui.adapter.BaseViewHolder;
import com.velnenix.student.R;
import com.velnenix.student.constant.StageNumerals;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.ui.customview.guidewidget.WidgetHost;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.util.PracticeTextUtil;

import java.util.ArrayList;

public class ThinkAdapter extends BaseRecyclerAdapter<ThinkEntity> {
    private WidgetHost listener;
    private PracticeEntity.QuestionsBean question;

    public ThinkAdapter(Context context, WidgetHost listener) {
        super(context, R.layout.item_all_think, new ArrayList<>());
        this.listener = listener;
    }

    public void bindQuestion(PracticeEntity.QuestionsBean question) {
        // A null question is ignored, leaving the previous question and rows in place.
        if (question == null) {
            return;
        }
        this.question = question;
        setData(question.getThink());
    }

    @Override
    protected void bindItem(BaseViewHolder holder, ThinkEntity think) {
        // The numeral is looked up by adapter position, so the numerals array needs at least as
        // many entries as there are stages; position 0 takes the first numeral.
        holder.setText(R.id.tvPartTitle, String.format("第%s阶段", StageNumerals.numerals[holder.getAdapterPosition()]));
        boolean hasVideo = PracticeTextUtil.hasVideo(think);
        boolean hasTic = PracticeTextUtil.hasTextContent(think.getContent());
        // The title hides only when a stage has neither video nor text, so a stage with just text
        // still shows it.
        holder.setVisible(R.id.tvPartTitle, hasVideo || hasTic);
        holder.setVisible(R.id.ll_think_video, hasVideo);
        holder.setVisible(R.id.ll_think_tic, hasTic);
        //视频提示
        holder.setOnClickListener(R.id.ll_think_video, v -> {
            WidgetLauncher.showAutoVideoWidget(listener, think, question, false);
        });
        //题目提示
        holder.setOnClickListener(R.id.ll_think_tic, v -> {
            WidgetLauncher.showExplainImageWidget(listener, think, question, false, 0);
        });
    }
}
