/*
 * Drives the guide area shown with a ViewPager of ThinkEntity pages. For each selected page it
 * shows an HTML picture in a LoadingWebView that is created once and reused, or a CommonVideoView
 * added to the same container, or nothing. A status value then sets the right button's text and
 * visibility. setData must be called before onPageSelected or any click, because
 * getCurrentThinkEntity indexes the question's think list by the pager's current item. Each status
 * change starts a chain of hint overlays, and check-point results open dialogs that launch widgets
 * or move the pager, with page entry, picture time and closing reported through ReportPayloads and
 * EventTracker.
 */
package com.velnenix.student.ui.widget.guide.manager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.binioter.guideview.GuideBuilder;
import com.velnenix.common.dialog.CommonDialog;
import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.OnDialogClickListener;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.lib_video.widget.player.SimpleVideoListener;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.ui.customview.CommonVideoView;
import com.velnenix.student.ui.customview.LoadingWebView;
import com.velnenix.student.ui.customview.guidewidget.WidgetHost;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.GuideHelper;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public class ThinkGuideManager {

    /**
     * The status codes are only compared with each other, so only their distinctness matters;
     * mStatus starts at STATUS_FIRST_CP, so a right-button click before any status update takes
     * that branch.
     */
    private static final int STATUS_FIRST_CP = 0x110;
    private static final int STATUS_NORMAL = 0x111;
    private static final int STATUS_VIDEO_PIC = 0x113;
    private static final int STATUS_PIC = 0x114;
    private static final int STATUS_VIDEO = 0x115;
    private static final int STATUS_NO_GUIDE = 0x116;
    private static final int STATUS_NONE = 0x117;
    /**
     * Null until setWidgetManager is called; it is passed unchanged to every WidgetLauncher call.
     */
    private WidgetHost mWidgetManager;
    /**
     * Its visibility is the "picture showing" flag read by isPictureVisible, and its tag holds the
     * entity that hideWebView reports.
     */
    private LoadingWebView mWebView;
    private TextView mLeftBtn;
    private TextView mRightBtn;
    private Context mContext;
    /**
     * Set when a picture loads; hideWebView turns it into elapsed seconds for the picture report.
     */
    private long mPicShowTime;
    /**
     * Set by showRightDialog when every think is right, cleared only by resetTimes, and read
     * through isAllThinkRight.
     */
    private boolean isAllCorrectThink;
    /**
     * 20dp converted to pixels: the full value is used for the left and right margins, and half of
     * it for the top and bottom margins and the side padding.
     */
    private int mVideoContainerMarin;
    /**
     * Set together with isAllCorrectThink; the next trackGuideClose reports it as initiative 0 and
     * then clears it.
     */
    private boolean isAutoClose;
    private FrameLayout mGuideContainer;
    private CommonVideoView mCommonVideoView;
    private ViewPager mViewPager;
    private int mStatus = STATUS_FIRST_CP;
    private PracticeEntity.QuestionsBean mQuestionsBean;
    private CheckPointActionCallback mAction;

    public ThinkGuideManager(View parent, Context context, ViewPager viewPager, CheckPointActionCallback action) {
        mAction = action;
        mContext = context;
        mViewPager = viewPager;
        mRightBtn = parent.findViewById(R.id.tv_right);
        mVideoContainerMarin = DensityUtil.dp2px(mContext, 20.0F);
        mLeftBtn = parent.findViewById(R.id.tv_left);
        mGuideContainer = parent.findViewById(R.id.fl_guide_container);
        // The left button closes through the callback in every status.
        parent.findViewById(R.id.tv_left).setOnClickListener(v -> {
            mAction.onClose();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Only STATUS_FIRST_CP and STATUS_VIDEO_PIC make the right button visible, so those are
        // the only states that need a branch here.
        mRightBtn.setOnClickListener(v -> {
            switch (mStatus) {
                case STATUS_FIRST_CP:
                    // Leaves the guide content for the pager page and flags the entity, so a later
                    // onPageSelected on this page skips the guide; mStatus itself stays
                    // STATUS_FIRST_CP with the button hidden.
                    hideWebView();
                    removeVideoView();
                    mRightBtn.setVisibility(View.GONE);
                    getCurrentThinkEntity().setHaveClickCheckPointBtn(true);
                    trackCheckPointEnter(getCurrentThinkEntity());
                    break;
                case STATUS_VIDEO_PIC:
                    // The widget's button reads "view all guide" only when every think is right
                    // and the pager is on its last page; otherwise it reads "back".
                    boolean last = judgeAllCorrect(mQuestionsBean) && isLastOneItem();
                    WidgetLauncher.showVideoWidget(mWidgetManager, getCurrentThinkEntity(), mQuestionsBean,
                            false, last ? R.string.view_all_guide : R.string.back);
                    break;
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public void setWidgetManager(WidgetHost manager) {
        mWidgetManager = manager;
    }

    public void setData(PracticeEntity.QuestionsBean questionsBean) {
        mQuestionsBean = questionsBean;
    }

    private void updateBottomBtnStatus(int status) {
        // The status is stored before updateGuide because the chained onBackGuideDismiss reads
        // mStatus to pick the next hint.
        mStatus = status;
        switch (status) {
            case STATUS_VIDEO_PIC:
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText(R.string.go_video);
                break;
            case STATUS_FIRST_CP:
                mRightBtn.setVisibility(View.VISIBLE);
                mRightBtn.setText(R.string.go_check_point);
                break;
            case STATUS_NORMAL:
            case STATUS_PIC:
            case STATUS_VIDEO:
            case STATUS_NO_GUIDE:
            case STATUS_NONE:
                mRightBtn.setVisibility(View.GONE);
                break;
        }
        updateGuide();
    }

    private void updateGuide() {
        // Posted so the hint is measured against the laid-out left button. A negative result from
        // showGuide is handled as "not shown", so the follow-up hint on the right button still
        // runs straight away.
        mLeftBtn.post(() -> {
            int firstGuide = GuideHelper.getInstance().showGuide(mLeftBtn, (Activity) mContext,
                    mContext.getString(R.string.guide_guide_back_desc), "guide_guide_back", true,
                    false, null, new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onDismiss() {
                            onBackGuideDismiss();
                        }
                    });
            if (firstGuide < 0) {
                onBackGuideDismiss();
            }
        });
    }

    private ThinkEntity getCurrentThinkEntity() {
        // Assumes the pager's pages line up one-to-one with the think list; an index past the
        // list's end throws.
        return mQuestionsBean.getThink().get(mViewPager.getCurrentItem());
    }

    /**
     * Does not remove an earlier video view. Its only path, through onFirstEnterCheckPoint from
     * onPageSelected, calls removeVideoView first.
     */
    private void showVideoView(ThinkEntity t) {
        hideWebView();
        mCommonVideoView = new CommonVideoView(mContext, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        mGuideContainer.addView(mCommonVideoView, params);
        mCommonVideoView.getClient().addListener(new SimpleVideoListener() {
            @Override
            public void onToggleFullScreen(boolean isFullScreen) {
                super.onToggleFullScreen(isFullScreen);
                // In fullscreen the owner is told, the container turns white and all margins drop
                // to zero; leaving fullscreen restores the transparent background and the margins.
                mAction.onToggleFullScreen(isFullScreen);
                mGuideContainer.setBackgroundColor(isFullScreen ? Color.WHITE : Color.TRANSPARENT);
                toggleVideoContainerMargin(isFullScreen);
            }
        });
        // INVISIBLE rather than GONE, so the pager keeps its place in the layout while the video
        // covers the area.
        mViewPager.setVisibility(View.INVISIBLE);
        mCommonVideoView.setData(t, mQuestionsBean, true);
        mCommonVideoView.startTracking();
    }

    private void toggleVideoContainerMargin(boolean isFullScreen) {
        // The cast requires the container's parent to be a LinearLayout. For example, at density 2
        // the 20dp margin is 40px, so the margins become 40/40/20/20 and the side padding 20; in
        // fullscreen all of them are 0.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mGuideContainer.getLayoutParams();
        int halfMargin = mVideoContainerMarin >> 1;
        lp.leftMargin = isFullScreen ? 0 : mVideoContainerMarin;
        lp.rightMargin = isFullScreen ? 0 : mVideoContainerMarin;
        lp.topMargin = isFullScreen ? 0 : halfMargin;
        lp.bottomMargin = isFullScreen ? 0 : halfMargin;
        mGuideContainer.setPadding(
                isFullScreen ? 0 : halfMargin,
                0, isFullScreen ? 0 : halfMargin,
                0);
        mGuideContainer.setLayoutParams(lp);
    }

    /**
     * Removes any video first so only one content view is shown.
     */
    private void showGuidePic(ThinkEntity think) {
        removeVideoView();
        if (mWebView == null) {
            mWebView = new LoadingWebView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                    .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mGuideContainer.addView(mWebView, params);
            mWebView.setOnClickImageListener(url -> {
                WidgetLauncher.showPreviewImageWidget(mWidgetManager, url, "from_base_explain");
            });
        } else if (isPictureVisible()) {
            hideWebView();
        }
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setTag(getCurrentThinkEntity());
        mViewPager.setVisibility(View.INVISIBLE);

        mWebView.loadHtml(think.getContent());
        ReportPayloads.trackGuideClick(think, "picture_enter", mQuestionsBean);
        // Taken after the load starts and the entry click is reported, so the measured time covers
        // the picture being on screen.
        mPicShowTime = System.currentTimeMillis();
    }

    public void onPageSelected(ThinkEntity think) {
        removeVideoView();
        // A page shows its guide content until its entity is flagged by the right button in
        // STATUS_FIRST_CP; after that, returning to the page shows the pager content directly and
        // reports checkpoint entry.
        if (!think.haveClickCheckPointBtn()) {
            onFirstEnterCheckPoint(think);
        } else {
            hideWebView();
            updateBottomBtnStatus(STATUS_NORMAL);
            trackCheckPointEnter(think);
        }
    }

    private void hideWebView() {
        // Does nothing when no picture is showing, so it is safe to call repeatedly. Loading empty
        // HTML clears the old page, and any exception, including one from the report, is printed
        // and swallowed.
        if (isPictureVisible()) {
            try {
                mWebView.setVisibility(View.GONE);
                mWebView.loadHtml("");
                mViewPager.setVisibility(View.VISIBLE);
                ReportPayloads.trackGuidePicture((ThinkEntity) mWebView.getTag(), TimeUtils.elapsedSeconds
                        (mPicShowTime), mQuestionsBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private boolean isPictureVisible() {
        return mWebView != null && mWebView.getVisibility() == View.VISIBLE;
    }

    /**
     * Releases the player before removing the view; nulling the field makes repeated calls,
     * onResume and onPause no-ops.
     */
    private void removeVideoView() {
        if (mCommonVideoView != null) {
            mCommonVideoView.release();
            mViewPager.setVisibility(View.VISIBLE);
            mGuideContainer.removeView(mCommonVideoView);
            mCommonVideoView = null;
        }
    }

    /**
     * Text takes priority over video. When isNoParentContent holds there is no check-point step:
     * text plus video gives STATUS_VIDEO_PIC, whose right button opens the video. Otherwise any
     * guide content gives STATUS_FIRST_CP.
     */
    private void onFirstEnterCheckPoint(ThinkEntity think) {
        boolean haveTextCheckPoint = PracticeTextUtil.hasTextContent(think.getContent());
        boolean haveVideo = PracticeTextUtil.hasVideo(think);
        if (PracticeTextUtil.isNoParentContent(think)) {
            if (haveTextCheckPoint) {
                // 显示图片：有文本
                showGuidePic(think);
                updateBottomBtnStatus(haveVideo ? STATUS_VIDEO_PIC : STATUS_PIC);
            } else if (haveVideo) {
                // 显示视频：无文本
                showVideoView(think);
                updateBottomBtnStatus(STATUS_VIDEO);
            } else {
                // 无引导： 无文本、无视频
                hideWebView();
                removeVideoView();
                updateBottomBtnStatus(STATUS_NONE);
            }
        } else {
            if (haveTextCheckPoint) {
                // 显示图片：有文本
                showGuidePic(think);
                updateBottomBtnStatus(STATUS_FIRST_CP);
            } else if (haveVideo) {
                // 显示视频：无文本
                showVideoView(think);
                updateBottomBtnStatus(STATUS_FIRST_CP);
            } else {
                // 无引导： 无文本、无视频
                hideWebView();
                removeVideoView();
                // With nothing to show and no button to click, checkpoint entry has to be reported
                // here, because the right-button path that normally reports it never runs.
                updateBottomBtnStatus(STATUS_NO_GUIDE);
                trackCheckPointEnter(think);
            }
        }
    }

    /**
     * Clears the all-correct flag and the video view count for a new round.
     */
    public void resetTimes() {
        isAllCorrectThink = false;
        if (mCommonVideoView != null) {
            mCommonVideoView.resetViewCount();
        }
    }


    /**
     * Reports picture entry again for the current page if a picture is already on screen.
     */
    public void onArgumentsReady() {
        if (isPictureVisible()) {
            ReportPayloads.trackGuideClick(getCurrentThinkEntity(), "picture_enter",
                    mQuestionsBean);
        }
    }

    /**
     * Forwards lifecycle calls only while a video view exists.
     */
    public void onResume() {
        if (mCommonVideoView != null) {
            mCommonVideoView.resumePlayback();
        }
    }

    public void onPause() {
        if (mCommonVideoView != null) {
            mCommonVideoView.pausePlayback();
        }
    }

    public void releaseVideo() {
        removeVideoView();
    }

    /**
     * Destroys the web view's content.
     */
    public void releasePic() {
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Stops at the first wrong entry. An empty list counts as all correct; for example, with
     * [right, wrong, right] it returns false after two checks.
     */
    private boolean judgeAllCorrect(PracticeEntity.QuestionsBean questionsBean) {
        boolean allRight = true;
        for (int i = 0; i < questionsBean.getThink().size(); i++) {
            if (!questionsBean.getThink().get(i).isRight) {
                allRight = false;
                break;
            }
        }
        return allRight;
    }

    private boolean isLastOneItem() {
        // ViewPager's child count only covers the pages currently laid out, so the adapter gives the page count
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        return count - 1 == mViewPager.getCurrentItem();
    }

    private void goNext() {
        int pos = mViewPager.getCurrentItem();
        int count = mViewPager.getAdapter() == null ? 0 : mViewPager.getAdapter().getCount();
        // Does not wrap and jumps without animation; with 5 pages on item 4 nothing happens.
        if (pos < count - 1) {
            mViewPager.setCurrentItem(++pos, false);
        }
    }

    public void onCheckPointResult(boolean isRight, ThinkEntity entity, PracticeEntity.QuestionsBean questionsBean) {
        if (isRight) {
            showRightDialog(entity, questionsBean);
        } else {
            showErrorDialog(entity, questionsBean);
        }
    }

    private void showErrorDialog(ThinkEntity entity, PracticeEntity.QuestionsBean questionsBean) {
        boolean haveVideo = PracticeTextUtil.hasVideo(entity);
        boolean haveGuide = PracticeTextUtil.hasTextContent(entity.getContent());
        // With neither video nor picture there is nothing to open, so only a failure toast is
        // shown.
        if (!haveVideo && !haveGuide) {
            ToastUtils.showFailureToast(mContext.getString(R.string.check_point_error));
            return;
        }

        // An empty string leaves that button without a label: the cancel button opens the video
        // and the OK button opens the picture, and both widgets return with a "go check point"
        // button.
        CommonDialog dialog = DialogManager.getInstance().create(mContext,
                mContext.getString(R.string.check_point_wrong_title),
                haveVideo ? mContext.getString(R.string.view_video) : "",
                haveGuide ? mContext.getString(R.string.view_picture) : "",
                new OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        WidgetLauncher.showVideoWidget(mWidgetManager, entity, mQuestionsBean, true,
                                R.string.go_check_point);
                    }

                    @Override
                    public void onOk() {
                        WidgetLauncher.showExplainImageWidget(mWidgetManager, entity, questionsBean, true,
                                R.string.go_check_point);
                    }
                });

        dialog.setButtonBackground(R.drawable.btn_dialog_blue_bg);
        // The video-button hint comes first when there is a video, and its dismissal leads to the
        // picture-button hint.
        if (haveVideo) {
            showViewVideoGuide(false, true, dialog);
        } else if (haveGuide) {
            showDirectRightGuide(dialog, "guide_view_image");
        }
    }

    /**
     * After the video widget closes it does what the right dialog's OK button does: close and show
     * the all-think widget, or go to the next page.
     */
    public void handOnVideoWidgetClose() {
        handleAllRightAction(judgeAllCorrect(mQuestionsBean) && isLastOneItem(), mQuestionsBean);
    }

    private void showRightDialog(ThinkEntity entity, PracticeEntity.QuestionsBean questionsBean) {
        // The flags are only ever set here, never cleared. For example, with 3 thinks all right
        // and the pager on item 2, last is true, so OK reads "view all guide" and closes the
        // screen to open the all-think widget.
        boolean judgeAllCorrect = judgeAllCorrect(questionsBean);
        if (judgeAllCorrect) {
            isAllCorrectThink = true;
            isAutoClose = true;
        }
        final boolean last = judgeAllCorrect && isLastOneItem();
        CommonDialog dialog = DialogManager.getInstance().create(mContext,
                mContext.getString(R.string.check_point_right),
                PracticeTextUtil.hasVideo(entity) ? mContext.getString(R.string.view_video) : "",
                mContext.getString(last ? R.string.view_all_guide : R.string.next_check_point),
                new OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        // 查看视频
                        WidgetLauncher.showVideoWidget(mWidgetManager, entity, mQuestionsBean,
                                true, last ? R.string.view_all_guide : R.string.next_check_point);
                    }

                    @Override
                    public void onOk() {
                        handleAllRightAction(last, questionsBean);
                    }
                });
        dialog.setButtonBackground(R.drawable.btn_dialog_blue_bg);
        // Without a video only the OK-button hint is shown; with a video, that hint follows the
        // view-video hint.
        if (PracticeTextUtil.hasVideo(entity)) {
            showViewVideoGuide(true, last, dialog);
        } else {
            showDirectRightGuide(dialog, last ? "all_guide_desc"
                    : "guide_next_stage");
        }
    }

    public boolean isAllThinkRight() {
        return isAllCorrectThink;
    }

    /**
     * Report failures are printed and swallowed so they never interrupt navigation.
     */
    private void trackCheckPointEnter(ThinkEntity t) {
        try {
            EventTracker.getInstance().putParam("guide_id", t.getId())
                    .putParam("guide_no", t.getSort())
                    .trackWithParams("checkpoint_enter", ReportPayloads.buildQuestionIds(mQuestionsBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * initiative is 0 only for the first close after an all-correct result, because the flag is
     * cleared here. Any visible picture is hidden, which also reports its viewing time.
     */
    public void trackGuideClose(long showTimeSec) {
        try {
            EventTracker.getInstance().putParam("guide_duration", showTimeSec)
                    .putParam("initiative", isAutoClose ? 0 : 1)
                    .trackWithParams("guide_close", ReportPayloads.buildQuestionIds(mQuestionsBean));
            if (isAutoClose) {
                isAutoClose = false;
            }
            hideWebView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes through the callback before opening the all-think widget; otherwise it moves the
     * pager forward one page, which does nothing on the last page.
     */
    private void handleAllRightAction(boolean allRightAndLast, PracticeEntity.QuestionsBean questionsBean) {
        if (allRightAndLast) {
            mAction.onClose();
            WidgetLauncher.showAllThinkWidget(mWidgetManager, questionsBean);
        } else {
            goNext();
        }
    }

    /**
     * The hint is anchored on the dialog's cancel (view video) button inside the dialog's decor
     * view and posted until that button is laid out. Dismissing it, or its not being shown (a
     * negative result), leads to the next hint.
     */
    private void showViewVideoGuide(boolean right, boolean allRight, CommonDialog dialog) {
        View decorView = dialog.getWindow().getDecorView();
        dialog.getCancelView().post(() -> {
            int viewVideoGuide = GuideHelper.getInstance().showGroupGuide(dialog.getCancelView(),
                    (Activity) mContext, (ViewGroup) decorView, mContext.getString(R.string.view_video_guide_desc),
                    "guide_view_video", new GuideBuilder.OnVisibilityChangedListener() {
                        @Override
                        public void onShown() {

                        }

                        @Override
                        public void onDismiss() {
                            onVideoGuideDismiss(right, dialog, allRight);
                        }
                    });

            if (viewVideoGuide < 0) {
                onVideoGuideDismiss(right, dialog, allRight);
            }
        });
    }

    /**
     * right chooses the OK-button hint (next stage or all guide); a wrong result chooses the
     * view-image hint.
     */
    final void onVideoGuideDismiss(boolean right, CommonDialog dialog, boolean allRight) {
        if (right) {
            showDirectRightGuide(dialog, allRight ? "all_guide_desc" : "guide_next_stage");
        } else {
            showDirectRightGuide(dialog, "guide_view_image");
        }
    }

    /**
     * mStatus is read when the back hint goes away, so the follow-up matches the status at that
     * moment; other statuses hide the right button and get no follow-up.
     */
    final void onBackGuideDismiss() {
        if (mStatus == STATUS_FIRST_CP) {
            GuideHelper.getInstance().showGuide(mRightBtn, (Activity) mContext,
                    mContext.getString(R.string.guide_point_desc), "guide_guide_go_check_point", true,
                    true, null, null);
        } else if (mStatus == STATUS_VIDEO_PIC) {
            GuideHelper.getInstance().showGuide(mRightBtn, (Activity) mContext,
                    mContext.getString(R.string.guide_go_view_video_desc), "guide_guide_go_view_video", true,
                    true, null, null);
        }
    }

    /**
     * The key both picks the hint text and is passed to GuideHelper as the guide's key; an unknown
     * key gives empty text.
     */
    private void showDirectRightGuide(CommonDialog dialog, String referBtnKey) {
        String desc;
        switch (referBtnKey) {
            case "guide_next_stage":
                desc = mContext.getString(R.string.next_stage_guide_desc);
                break;
            case "guide_view_image":
                desc = mContext.getString(R.string.view_image_guide_desc);
                break;
            case "all_guide_desc":
                desc = mContext.getString(R.string.all_guide_desc);
                break;
            default:
                desc = "";
                break;
        }
        View decorView = dialog.getWindow().getDecorView();
        dialog.getAnchorView().post(() -> GuideHelper.getInstance().showOtherGroupGuide(dialog.getAnchorView(),
                (Activity) mContext, (ViewGroup) decorView,
                desc, referBtnKey, null));
    }

    /**
     * Implemented by the owner: onClose for the left button and the all-correct exit,
     * onToggleFullScreen for the video's fullscreen changes.
     */
    public interface CheckPointActionCallback {
        void onClose();

        void onToggleFullScreen(boolean isFullScreen);
    }
}
