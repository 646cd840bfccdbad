/*
 * Video explanation for one checkpoint. CommonVideoView plays it using the checkpoint, question
 * and auto flag from the arguments, and show marks GUIDING_VIDEO as underway and starts tracking.
 * Playback pauses and resumes with the widget lifecycle, and with the start and end of one-to-one
 * AV chat. Closing detaches the view: this releases the player, restores the main video, finishes
 * the status and leaves EventBus. For two bottom-button labels, closing also posts
 * EventHandleCloseVideo.
 */
package com.velnenix.student.ui.widget.guide;

import android.content.Context;
import android.view.ViewGroup;

import com.velnenix.eventbus.events.EventHandleCloseVideo;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.eventbus.events.status.StudentStatus;
import com.velnenix.lib_video.widget.player.SimpleVideoListener;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.entity.ThinkEntity;
import com.velnenix.student.ui.customview.CommonVideoView;
import com.velnenix.student.ui.widget.BaseTitleWidget;
import com.velnenix.utils.AppUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : 视频讲解组件
 */
public class VideoWidget extends BaseTitleWidget {

    private CommonVideoView mCommonVideoView;
    /**
     * String resource id of the bottom-button label, where 0 means the default back label; onClose
     * also uses it to decide whether the close is announced.
     */
    private int mBottomStrId;

    public VideoWidget(Context context, ViewGroup parent) {
        super(context, parent);
        init();

    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        PracticeEntity.QuestionsBean question = getParcelable("key_question_entity");
        ThinkEntity checkPoint = getParcelable("key_think_entity");
        mBottomStrId = getInt("key_title", 0);
        boolean isAuto = getBool("key_is_auto");
        setBottomBtnText(mContext.getString(mBottomStrId > 0 ? mBottomStrId : R.string.back));
        mCommonVideoView.setData(checkPoint, question, isAuto);
    }

    private void init() {
        EventBus.getDefault().register(this);
        mCommonVideoView = findView(R.id.video_view);
        initListener();
    }

    @Override
    public void onClose() {
        detachView();
        // Only the "view all guide" and "next check point" labels post the close event;
        // ThinkWidget receives it and passes it on to its guide manager.
        if (mBottomStrId == R.string.view_all_guide || mBottomStrId == R.string.next_check_point) {
            EventBus.getDefault().post(new EventHandleCloseVideo());
        }
    }

    @Override
    public void show() {
        super.show();
        updateStudentStatus(StudentStatus.Type.GUIDING_VIDEO, StudentStatus.Status.UNDERWAY);
        mCommonVideoView.startTracking();
    }

    private void initListener() {
        mCommonVideoView.getClient().addListener(new SimpleVideoListener() {
            @Override
            public void onToggleFullScreen(boolean fullScreen) {
                super.onToggleFullScreen(fullScreen);
                toggleTitleVisible(!fullScreen);
                toggleBottomBtn(!fullScreen);
                toggleMainVideoVisible(!fullScreen);
                // Full screen removes the top padding; otherwise the padding is the video_height
                // dimension, except in entity mode, where it is 0.
                int pad = fullScreen ? 0 : (AppUtils.isEntityMode() ? 0 : mContext.getResources().getDimensionPixelSize(R.dimen.video_height));
                mRootView.setPadding(0, pad, 0, 0);
            }
        });
    }

    @Override
    public String getTitle() {
        return "视频讲解";
    }

    private void resetAvChatVideoStatus() {
        // In entity mode the main video's visibility is left unchanged when this widget detaches.
        if (!AppUtils.isEntityMode()) {
            toggleMainVideoVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mCommonVideoView.pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        mCommonVideoView.resumePlayback();
    }

    @Override
    public void release() {
    }

    @Override
    public void resetTimes() {
        super.resetTimes();
        mCommonVideoView.resetViewCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneOneAvChatEvent(MessageEvent event) {
        int code = event.getCode();
        switch (code) {
            // The end of a one-to-one chat resumes playback and its start pauses it, reusing the
            // lifecycle handlers.
            case MessageEvent.EVENT_ON_END_ONE_BY_ONE_AV_CHAT:
                onResume();
                break;
            case MessageEvent.EVENT_ON_START_ONE_BY_ONE_AV_CHAT:
                onPause();
                break;
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Any exception during teardown is printed and not rethrown, and the remaining steps in
        // the block do not run.
        try {
            resetAvChatVideoStatus();
            mCommonVideoView.release();
            updateStudentStatus(StudentStatus.Type.GUIDING_VIDEO, StudentStatus.Status.FINISH);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean disableBack() {
        return true;
    }

    @Override
    public boolean isCyclicInstance() {
        return false;
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_video;
    }
}
