/*
 * Builds the audio and video call panel: a fixed teacher tile plus a grid with one tile per
 * student, padded with empty placeholder tiles. setupViews fills the itemViews map, keyed by
 * stream id, from CurrentCourse data and then asks the presenter to join the room and publish. The
 * QuestionView callbacks then find tiles in that map, either by stream id or by user id through
 * the student list, to update the microphone, video, one-to-one and reconnecting state. Each
 * rendered stream gets its own TextureView inside its tile, and RtcEngineManager's engine starts
 * and stops preview and playback.
 */
package com.velnenix.student.ui.fragment;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.rtc.RtcEngineManager;
import com.velnenix.rtc.ScaleFillCanvas;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.AVChatItemView;
import com.velnenix.student.ui.presenter.AvChatPresenter;
import com.velnenix.student.ui.view.QuestionView;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.utils.DensityUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 音视频通话界面
 */
public class AVChatWidgetFragment extends BaseFragment implements QuestionView {
    private AVChatItemView teacherItem;
    private ArrayMap<String, AVChatItemView> itemViews;
    private GridLayout gridContainer;
    private ArrayList<UserInfoEntity> students;
    private UserInfoEntity teacher;
    private String teacherStreamId;
    private String localUserId;
    /**
     * Starts empty, so setupViews treats a course without Zego info as a data error.
     */
    private String previewStreamId = "";

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static AVChatWidgetFragment newInstance() {
        return new AVChatWidgetFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_avchat_widget;
    }

    @Override
    public void setupViews() {
        if (CurrentCourse.getZegoInfo() != null) {
            this.previewStreamId = CurrentCourse.getZegoInfo().getStream_id();
        }
        this.localUserId = String.valueOf(UserInfoHelper.getUserId());
        this.teacher = CurrentCourse.getTeacherInfo();
        //获取学生 列表
        this.students = new ArrayList<>(CurrentCourse.getClassStudentList());
        // All three conditions are needed: at least one student, a teacher, and a preview stream
        // id. If any is missing, no tiles are built, itemViews stays null, and the fragment
        // removes itself.
        if (!this.students.isEmpty() && this.teacher != null && !TextUtils.isEmpty(this.previewStreamId)) {
            this.gridContainer = (GridLayout) findView(R.id.gl_student_container);
            this.teacherItem = (AVChatItemView) findView(R.id.aciv_teacher);
            this.teacherItem.setName(this.teacher.getName());
            this.teacherItem.setAvatar(this.teacher.getAvatar_url());
            this.itemViews = new ArrayMap<>();
            this.teacherStreamId = this.teacher.getZegoStreamId();
            // The teacher tile is keyed by the teacher's stream id, so stream-id lookups reach it
            // just like student tiles.
            this.itemViews.put(this.teacherStreamId, this.teacherItem);
            // Every tile shares this one LayoutParams object. Tiles are 70dp wide when there are
            // more than six students and 76dp otherwise, for example 76dp with five students and
            // 70dp with seven.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(DensityUtil.dp2px(getContext(), this.students.size() > 6 ? 70.0f : 76.0f), DensityUtil.dp2px(getContext(), 67.0f));
            for (int i = 0; i < this.students.size(); i++) {
                AVChatItemView itemView = new AVChatItemView(getContext());
                itemView.setLayoutParams(layoutParams);
                itemView.setName(this.students.get(i).getName());
                itemView.setAvatar(this.students.get(i).getAvatar_url());
                // ArrayMap.put replaces an existing key, so if two students share a stream id, the
                // map points only to the later tile.
                this.itemViews.put(this.students.get(i).getZegoStreamId(), itemView);
                this.gridContainer.addView(itemView);
            }
            // An odd count gets one placeholder, then the loop pads up to six. Three students give
            // 3, then 4, then 6 tiles. Seven students give 8 tiles and no further padding.
            if (this.gridContainer.getChildCount() % 2 != 0) {
                addPlaceholder(layoutParams);
            }
            while (this.gridContainer.getChildCount() < 6) {
                addPlaceholder(layoutParams);
            }
            ((AvChatPresenter) this.presenter).joinRoomAndPublish(this.previewStreamId);
            return;
        }
        // Reached only when the guard above fails.
        ToastUtils.showFailureToast("数据错误,加入视频房间失败");
        removeSelf();
    }

    public AvChatPresenter newPresenter() {
        return new AvChatPresenter();
    }

    @Override
    public void setMicEnabled(String uid, boolean enabled, boolean isStreamId) {
        // isStreamId picks the key type. True looks uid up as a stream id in itemViews. False
        // treats uid as a user id, which also covers the teacher.
        AVChatItemView itemView = isStreamId ? findItemView(uid) : findItemViewByUser(uid);
        if (itemView != null) {
            itemView.setMicEnabled(enabled);
        }
    }

    @Override
    public void setVideoVisible(String uid, boolean visible) {
        AVChatItemView itemView = findItemViewByUser(uid);
        if (itemView == null) {
            return;
        }
        // The closed-camera toast is only for the local user, when video turns off while its
        // render area is visible.
        if (uid.equals(this.localUserId) && !visible && itemView.getRenderParent().getVisibility() == View.VISIBLE) {
            ToastUtils.showWarningToast(getString(R.string.camera_was_closed));
        }
        itemView.setRenderVisible(visible);
    }

    @Override
    public void setOneOneMode(String uid, boolean enabled) {
        // getStreamIdByUserId searches students only, so the teacher's id returns here with no
        // change.
        String streamId = getStreamIdByUserId(uid);
        if (streamId == null) {
            return;
        }
        AVChatItemView itemView = findItemView(streamId);
        if (itemView == null) {
            return;
        }
        itemView.set1V1Mode(enabled);
    }

    @Override
    public void clearOneOneMode() {
        // itemViews is null when setupViews hit the data-error path.
        if (this.itemViews == null) {
            return;
        }
        for (Map.Entry<String, AVChatItemView> next : this.itemViews.entrySet()) {
            if (!(next == null || next.getValue() == null)) {
                next.getValue().set1V1Mode(false);
            }
        }
    }

    public String getStreamIdByUserId(String userId) {
        // Compares the string form of each student id with userId. The first match wins, and null
        // means no student has that id.
        for (UserInfoEntity next : this.students) {
            if (String.valueOf(next.getId()).equals(userId)) {
                return next.getZegoStreamId();
            }
        }
        return null;
    }

    @Override
    public void setReconnecting(String streamId, boolean reconnecting) {
        AVChatItemView itemView = findItemView(streamId);
        if (itemView == null) {
            return;
        }
        itemView.setReconnecting(reconnecting);
    }

    @Override
    public void removeStream(String streamId) {
        AVChatItemView itemView = findItemView(streamId);
        if (itemView == null) {
            return;
        }
        // Hides the mic and clears every render view in the tile before the engine stops playback
        // of this stream id.
        itemView.showMic(false);
        itemView.getRenderParent().removeAllViews();
        RtcEngineManager.getInstance().getEngine().stopPlayingStream(streamId);
    }

    @Override
    public void startPreview() {
        // Preview shows only if some tile's stream id equals previewStreamId. Otherwise
        // createRenderView returns null and no preview starts.
        TextureView renderView = createRenderView(this.previewStreamId);
        if (renderView == null) {
            return;
        }
        RtcEngineManager.getInstance().getEngine().startPreview(new ScaleFillCanvas(renderView));
    }

    @Override
    public void playStream(String streamId) {
        TextureView renderView = createRenderView(streamId);
        if (renderView == null) {
            return;
        }
        RtcEngineManager.getInstance().getEngine().startPlayingStream(streamId, new ScaleFillCanvas(renderView));
    }

    /**
     * Each call adds another TextureView to the tile; removeStream removes them all. showMic(true)
     * is posted, so it runs after the current main-thread work.
     */
    private TextureView createRenderView(String streamId) {
        AVChatItemView itemView = findItemView(streamId);
        if (itemView == null) {
            return null;
        }
        itemView.post(() -> enableRender(itemView));
        TextureView textureView = new TextureView(this.context);
        itemView.getRenderParent().addView(textureView);
        return textureView;
    }

    private static void enableRender(AVChatItemView itemView) {
        itemView.showMic(true);
    }

    private AVChatItemView findItemView(String streamId) {
        // Returns null for a stream id with no tile.
        return itemViews.get(streamId);
    }

    /**
     * The teacher's id gives the teacher tile, a student's id that student's tile. Null for any other id.
     */
    private AVChatItemView findItemViewByUser(String userId) {
        if (userId.equals(String.valueOf(teacher.getId()))) {
            return teacherItem;
        }
        String streamId = getStreamIdByUserId(userId);
        if (streamId == null) {
            return null;
        }
        return findItemView(streamId);
    }

    private void addPlaceholder(ViewGroup.LayoutParams layoutParams) {
        // A placeholder has no stream id, so it is never put in itemViews and no callback reaches
        // it.
        AVChatItemView itemView = new AVChatItemView(getContext());
        itemView.showNoStudent();
        itemView.setLayoutParams(layoutParams);
        gridContainer.addView(itemView);
    }
}
