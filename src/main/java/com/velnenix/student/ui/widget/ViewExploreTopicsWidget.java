/*
 * Titled page that shows explore questions as tabs over a ViewPager. When arguments arrive it
 * reads the question list and the current question, and rebuilds tabs and pages only when the
 * first question's level differs from the cached mLevel, so showing the same level again keeps the
 * pages already built. Tab clicks jump the pager without animation and restyle the tabs. show and
 * hide report GUIDING_LOOK_BACK as underway and finished, and hide also sends a close tracking
 * event.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.velnenix.eventbus.events.status.StudentStatus;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.adapter.ExploreTopicPagerAdapter;
import com.velnenix.student.ui.customview.ThinkTabLayout;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class ViewExploreTopicsWidget extends BaseTitleWidget implements ThinkTabLayout.OnTabItemClickListener {

    private ThinkTabLayout<PracticeEntity.QuestionsBean> mTabLayout;
    private ViewPager mViewPager;
    private ExploreTopicPagerAdapter mAdapter;
    /**
     * Level of the first topic last loaded, used to decide whether a new list needs rebuilding.
     */
    private int mLevel;
    private PracticeEntity.QuestionsBean mQuestionsBean;

    public ViewExploreTopicsWidget(Context context, ViewGroup rootView) {
        super(context, rootView);
        mTabLayout = findView(R.id.tl_explore_topic);
        mViewPager = findView(R.id.vp_explore);
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        List<PracticeEntity.QuestionsBean> topics = getParcelableList("key_question_list");
        mQuestionsBean = (PracticeEntity.QuestionsBean) getParcelable("key_question_entity");

        // The list must be non-empty, since get(0) throws on an empty list.
        int level = topics.get(0).getLevel();
        if (mLevel != level) {
            mLevel = level;
            setTopics(topics);
        }
        EventTracker.getInstance().trackWithParams("explore_number",ReportPayloads.buildQuestionIds(mQuestionsBean));
    }

    private void setTopics(List<PracticeEntity.QuestionsBean> topics) {
        // The adapter and tab wiring are created once and reused by later rebuilds.
        if (mAdapter == null) {
            mAdapter = new ExploreTopicPagerAdapter(mContext, getWidgetActionCallback());
            mTabLayout.setUpViewPager(mViewPager);
            mTabLayout.setOnTabItemClickListener(this);
        }

        // Setting the adapter again on each rebuild makes the pager drop its old pages.
        mViewPager.setAdapter(mAdapter);
        // Keeps every page alive; with 4 topics, up to 4 pages on each side of the current one are
        // retained.
        mViewPager.setOffscreenPageLimit(topics.size());
        List<String> titleList = buildTitleList(topics);
        mTabLayout.setTabs(topics, titleList);
        mAdapter.setQuestions(topics);
    }

    private List<String> buildTitleList(List<PracticeEntity.QuestionsBean> topics) {
        List<String> titleList = new ArrayList<>();
        for (int i = 0; i < topics.size(); i++) {
            // One title per topic, in the same order as the tabs and pages.
            titleList.add(PracticeTextUtil.buildQuestionTitle(topics.get(i), false));
        }

        return titleList;
    }

    @Override
    public void onTabClick(int index) {
        // false jumps straight to the page without a smooth scroll.
        mViewPager.setCurrentItem(index, false);
        mTabLayout.updateTabStyles(index);
    }

    @Override
    public void show() {
        super.show();
        updateStudentStatus(StudentStatus.Type.GUIDING_LOOK_BACK, StudentStatus.Status.UNDERWAY);
    }

    @Override
    public void hide() {
        super.hide();
        updateStudentStatus(StudentStatus.Type.GUIDING_LOOK_BACK, StudentStatus.Status.FINISH);
        EventTracker.getInstance().trackWithParams("explore_close",ReportPayloads.buildQuestionIds(mQuestionsBean));
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_explore_topic;
    }

    @Override
    public String getTitle() {
        return "查看题目";
    }

}
