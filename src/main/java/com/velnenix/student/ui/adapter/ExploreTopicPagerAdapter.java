/*
 * Pages through practice questions in a ViewPager, inflating one page per question that renders
 * the question HTML and offers basic and think buttons. setQuestions swaps the list, and because
 * getItemPosition always returns POSITION_NONE, every existing page is destroyed and rebuilt on
 * the notify. Button taps set the question's step to 3 and open a guide widget through the
 * WidgetHost given at construction.
 */
package com.velnenix.student.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.customview.guidewidget.WidgetHost;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.util.PracticeTextUtil;

import java.util.ArrayList;
import java.util.List;

/***
 * 选题页面的数据适配器
 */
public class ExploreTopicPagerAdapter extends PagerAdapter {

    private List<PracticeEntity.QuestionsBean> questions = new ArrayList<>();
    private final LayoutInflater inflater;
    private WidgetHost listener;

    public ExploreTopicPagerAdapter(Context context, WidgetHost listener) {
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list must not be null, since getCount and instantiateItem dereference it.
     */
    public void setQuestions(List<PracticeEntity.QuestionsBean> questions) {
        this.questions = questions;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return questions.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.page_explore_topic, container, false);
        final PracticeEntity.QuestionsBean question = questions.get(position);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        TextView tvBasic = (TextView) view.findViewById(R.id.tv_basic);
        TextView tvThink = (TextView) view.findViewById(R.id.tv_think);

        // Each button is hidden when the question has nothing for it, so a question with no think
        // list shows no think button.
        tvBasic.setVisibility(PracticeTextUtil.hasLevelContent(question) ? View.VISIBLE : View.GONE);
        tvThink.setVisibility(PracticeTextUtil.hasThinkList(question) ? View.VISIBLE : View.GONE);

        //渲染内容
        PracticeTextUtil.renderHtmlText(question.getQuestion(), tvContent);

        //各个监听
        tvBasic.setOnClickListener(v -> {
            // With no host the tap does nothing, and the question's step is left unchanged.
            if (listener != null) {
                question.setStep(3);
                WidgetLauncher.showBasicWidget(listener, question, true);
            }
        });

        tvThink.setOnClickListener(v -> {
            if (listener != null) {
                question.setStep(3);
                WidgetLauncher.showAllThinkWidget(listener, question);
            }
        });
        // The inflated view is added here and returned as its own page key, which isViewFromObject
        // matches by identity and destroyItem removes.
        container.addView(view);
        return view;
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
