/*
 * Shows the stage finish screen with the user's avatar and the reached level, with the title
 * hidden and back disabled. The avatar loads once at construction. Each new set of arguments
 * resets the view, updates the growth value and shows the level. Detaching stops any running
 * subscription and releases the sound player.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.CommonReminderView;
import com.velnenix.utils.SoundPlayer;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import io.reactivex.disposables.Disposable;

public class StageFinishWidget extends BaseTitleWidget {

    public static final int PLAY_SOUND_TIME = 60;

    private Group mDetermineGroup;
    private TextView mFinalLevelView;
    private CircleImageView mAvatarView;
    private CommonReminderView commonReminderView;
    private ImageView mBgView;
    private Disposable disposable;

    public StageFinishWidget(Context context, ViewGroup container) {
        super(context, container);
        init();
    }

    private void init() {
        mFinalLevelView = findView(R.id.tv_final_level);
        mAvatarView = findView(R.id.iv_avatar);
        mDetermineGroup = findView(R.id.group_determine);
        // Lets the container's children draw past its outline instead of being clipped.
        findView(R.id.cv_container).setClipToOutline(false);
        commonReminderView = findView(R.id.common_reminder_view);
        mBgView = findView(R.id.iv_bg);
        tvTitle.setVisibility(View.INVISIBLE);
        ImageLoaderHelper.load(mContext, mAvatarView, UserInfoHelper.loadUserInfo().getAvatar_url(), R.mipmap.default_avatar);
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        // Falls back to level 1 when no key_level argument is given.
        int level = getInt("key_level", 1);
        // Clears what a previous showing left before the group is shown again with the new level.
        reset();
        updateGrowthValue(UserInfoHelper.getGrowthValue());
        mDetermineGroup.setVisibility(View.VISIBLE);
        mFinalLevelView.setText(String.valueOf(level));
    }

    private void reset() {
        mDetermineGroup.setVisibility(View.GONE);
        commonReminderView.setVisibility(View.GONE);
        mBgView.setImageResource(R.mipmap.correct_right_bg);
        if (null != disposable) {
            disposable.dispose();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        // Nulled after disposing so a second detach does not dispose it again.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
            disposable =  null;
        }
        SoundPlayer.getInstance().release();
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_determine_finish;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public boolean disableBack() {
        return true;
    }

}
