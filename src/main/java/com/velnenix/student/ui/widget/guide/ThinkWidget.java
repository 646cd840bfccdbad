/*
 * Checkpoint guide for a question. Each stage (ThinkEntity) gets a page in a ViewPager and a
 * matching ThinkTabLayout tab titled by stage number. The widget forwards question data, page
 * selection, checkpoint answers, lifecycle and video-close events to ThinkGuideManager, which
 * calls back to close the widget or switch full screen. A tab can be tapped only when its stage's
 * enableClick flag is set, and selecting a stage with no parent content unlocks the next one. The
 * widget registers with EventBus in the constructor and unregisters in release.
 */
package com.velnenix.student.ui.widget.guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.velnenix.eventbus.events.EventHandleCloseVideo;
import com.velnenix.eventbus.events.status.StudentStatus;
import com.velnenix.student.R;
import com.velnenix.student.constant.StageNumerals;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.ui.adapter.ThinkPagerAdapter;
import com.velnenix.student.ui.customview.ThinkTabLayout;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.ui.widget.BaseTitleWidget;
import com.velnenix.student.ui.widget.guide.manager.ThinkGuideManager;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 检查点
 */
public class ThinkWidget extends BaseTitleWidget implements ViewPager.OnPageChangeListener, ThinkTabLayout.OnTabItemClickListener {

    private ViewPager mViewPager;
    private ThinkTabLayout<ThinkEntity> mThinkTabView;

    /**
     * Stages of the current question, indexed by page position; replaced by the question's own
     * list when a different question arrives.
     */
    private List<ThinkEntity> thinkList = new ArrayList<>();
    private ThinkPagerAdapter mThinkAdapter;
    private ThinkGuideManager mGuideStrategy;
    private PracticeEntity.QuestionsBean mQuestionsBean;
    private long mOpenTime;

    public ThinkWidget(Context context, ViewGroup parent) {
        super(context, parent);
        EventBus.getDefault().register(this);
        mViewPager = findView(R.id.vp_think);
        mThinkTabView = findView(R.id.think_tab_view);
        mViewPager.addOnPageChangeListener(this);

        // Full screen hides the title, bottom button, main video and tab row, and leaving full
        // screen shows all four again.
        mGuideStrategy = new ThinkGuideManager(mRootView, mContext, mViewPager, new ThinkGuideManager.CheckPointActionCallback() {
            @Override
            public void onClose() {
                hide();
            }

            @Override
            public void onToggleFullScreen(boolean fullScreen) {
                toggleTitleVisible(!fullScreen);
                toggleBottomBtn(!fullScreen);
                toggleMainVideoVisible(!fullScreen);
                mThinkTabView.setVisibility(fullScreen ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        mOpenTime = System.currentTimeMillis();
        updateStudentStatus(StudentStatus.Type.GUIDING, StudentStatus.Status.UNDERWAY);

        // When the manager reports every stage answered correctly, the all-stages list widget
        // opens instead and the rest of this method is skipped.
        if (mGuideStrategy.isAllThinkRight()) {
            WidgetLauncher.showAllThinkWidget(getWidgetActionCallback(), mQuestionsBean);
            return;
        }

        mGuideStrategy.onArgumentsReady();

        PracticeEntity.QuestionsBean newBean = getParcelable("key_question_entity");

        EventTracker.getInstance().trackWithParams("guide_enter", ReportPayloads.buildQuestionIds(newBean));

        // If the same question id arrives again, the existing pages and manager data are kept;
        // only the open time, status, manager arguments and enter event are refreshed.
        if (mQuestionsBean != null && mQuestionsBean.getId() == newBean.getId()) return;

        mQuestionsBean = newBean;
        thinkList = newBean.getThink();
        mGuideStrategy.setData(mQuestionsBean);
        mGuideStrategy.setWidgetManager(getWidgetActionCallback());
        initViewPager();
    }

    private void initViewPager() {
        if (mThinkAdapter == null) {
            mThinkAdapter = new ThinkPagerAdapter(mContext, (isRight, checkPoint, question) -> {
                mGuideStrategy.onCheckPointResult(isRight, checkPoint, question);
            });
            // A limit of 5 keeps up to five pages on each side alive, so stage pages keep their
            // state when the user switches between them.
            mViewPager.setOffscreenPageLimit(5);
            mThinkTabView.setUpViewPager(mViewPager);
            mThinkTabView.setOnTabItemClickListener(this);
        }
        mViewPager.setAdapter(mThinkAdapter);
        mThinkTabView.setTabs(thinkList, buildTitleList());
        mThinkAdapter.setQuestion(mQuestionsBean);
    }

    @Override
    public void show() {
        if (mGuideStrategy.isAllThinkRight()) return;
        // The current page is selected again on each show, so the manager and the visible-time
        // stamp follow the page already on screen.
        onPageSelected(mViewPager.getCurrentItem());
        super.show();
    }

    @Override
    public String getTitle() {
        return getString(R.string.view_guide);
    }

    private List<String> buildTitleList() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < thinkList.size(); i++) {
            // Each stage's sort is set to its list index. Titles use the numeral at the same
            // index, so StageNumerals.numerals needs at least as many entries as there are stages.
            thinkList.get(i).setSort(i);
            titles.add(String.format("第%s阶段", StageNumerals.numerals[i]));
        }
        return titles;

    }

    @Override
    public void onTabClick(int position) {
        // checkTabClickable returns true for a locked stage, so the tap is ignored.
        if (checkTabClickable(position)) return;
        mViewPager.setCurrentItem(position, false);
        mThinkTabView.updateTabStyles(position);
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetpx) {
    }


    @Override
    public void onPageSelected(int position) {
        ThinkEntity checkPoint = thinkList.get(position);
        mGuideStrategy.onPageSelected(checkPoint);
        // 记录停留时间
        checkPoint.setFirstVisibleTime(System.currentTimeMillis());

        // 有些检查点是不需要家长讲解，直接可以进入下一个检查点
        int nextPosition = position + 1;
        // For example, selecting stage 0 when its content needs no parent explanation enables
        // stage 1's tab; the last stage has no next stage to unlock.
        if (nextPosition < thinkList.size() && PracticeTextUtil.isNoParentContent(checkPoint)) {
            ThinkEntity nextCheckPoint = thinkList.get(nextPosition);
            nextCheckPoint.setEnableClick(true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 是否不可点击
     */
    private boolean checkTabClickable(int index) {
        return !thinkList.get(index).isEnableClick();
    }

    @Override
    public void resetTimes() {
        super.resetTimes();
        mGuideStrategy.resetTimes();
    }

    @Override
    public void hide() {
        super.hide();
        // The close event reports seconds since the open time set in onArgumentsReady; then the
        // video is released and the status is finished.
        mGuideStrategy.trackGuideClose(TimeUtils.elapsedSeconds(mOpenTime));
        mGuideStrategy.releaseVideo();
        updateStudentStatus(StudentStatus.Type.GUIDING, StudentStatus.Status.FINISH);
    }

    @Override
    public void onResume() {
        super.onResume();
        mGuideStrategy.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mGuideStrategy.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackFromVideo(EventHandleCloseVideo handleType) {
        mGuideStrategy.handOnVideoWidgetClose();
    }

    @Override
    public void release() {
        EventBus.getDefault().unregister(this);
        mGuideStrategy.releasePic();
        mGuideStrategy.releaseVideo();
    }

    @Override
    public boolean disableBack() {
        return true;
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_think;
    }
}
