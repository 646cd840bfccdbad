/*
 * Base for screens with the shared title bar. On view creation it fills the title, class-mode
 * label, avatar and user center, and it shows the remaining time both as text and on a progress
 * bar with a maximum of 120. Subclasses feed showDuration and showGrowthValue and call the
 * countdown methods, which build one CountDownWidget on the activity's decor view and then reuse
 * it. Two EventBus subscribers on MessageEvent filter by code: one refreshes the class-mode label,
 * the other shows the class-mode guide.
 */
package com.velnenix.student.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.customview.CustomProgressBar;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.CountDownView;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.ui.widget.CountDownWidget;
import com.velnenix.student.ui.widget.UserInfoWidget;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.GuideHelper;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.utils.TimeUtils;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseTitleFragment<T extends BasePresenter> extends ReportTimerFragment<T> {
    @BindView(R.id.progressBar)
    CustomProgressBar progressBar;
    @BindView(R.id.tv_growth_value)
    TextView mTvGrowthValue;
    @BindView(R.id.tv_duration)
    TextView mTvDuration;

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_class_mode)
    TextView tvClassModel;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.tv_user_center)
    TextView tvUserCenter;
    @BindView(R.id.group_user_center)
    Group groupUserCenter;
    private CountDownWidget countDownWidget;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getTitleText returns an empty string here, so the title view keeps its layout text
        // unless a subclass returns a non-empty title.
        if (tvTitle != null && !TextUtils.isEmpty(getTitleText())) {
            tvTitle.setText(getTitleText());
        }
        // This is a virtual call, so a subclass override of refreshClassModel also runs here.
        refreshClassModel();
        if (groupUserCenter != null) {
            groupUserCenter.setVisibility(View.VISIBLE);
        }
        if (ivAvatar != null) {
            ImageLoaderHelper.load(context, ivAvatar, UserInfoHelper.getUserAvatarUrl(), R.mipmap.default_avatar);
        }
        if (progressBar != null) {
            // The maximum of 120 matches showDuration's formula: a full stage gives 100 + 20 = 120
            // and no time left gives 20, so the bar starts full and never drops below a sixth.
            progressBar.setMax(120);
            progressBar.setSecondaryProgress(120);
            progressBar.setProgress(120);
            progressBar.setProgressColor(getResources().getColor(R.color.color_7DD443));
        }
    }


    void showDuration(int remaining) {
        // Each bound view is optional, and a missing view is skipped.
        if (mTvDuration != null) {
            mTvDuration.setText(TimeUtils.formatDurationColon(remaining));
        }
        if (progressBar != null && getStageDuration() > 0) {
            // remaining × 100 / stage duration + 20, in integer math. Example: 2 s left of a 4 s
            // stage give 70. The duration > 0 check avoids division by zero.
            progressBar.setProgress(remaining * 100 / getStageDuration() + 20);
        }

    }

    void showCountDownTimeout() {
        // Does nothing once the activity is gone or finishing; otherwise the widget is built on
        // first use and reused afterwards.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (countDownWidget == null) {
            countDownWidget = new CountDownWidget(context, (ViewGroup) getActivity().getWindow().getDecorView());
        }
        countDownWidget.showTimeout();
    }

    void showCountDownTimeoutWithCallback(CountDownView.AnimationEndListener listener) {
        // Same as showCountDownTimeout, except the listener runs when the countdown animation
        // ends; BaseCorrectFragment passes onStageEnd.
        if (getActivity() == null || getActivity().isFinishing() || getActivity().isDestroyed()) {
            return;
        }
        if (countDownWidget == null) {
            countDownWidget = new CountDownWidget(context, (ViewGroup) getActivity().getWindow().getDecorView());
        }
        countDownWidget.showTimeout(listener);
    }

    public String getTitleText() {
        return "";
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseModel(MessageEvent event) {
        // Only EVENT_CHOOSE_MODEL is handled; every MessageEvent also reaches
        // onClickSwitchClassMode, which filters its own code.
        switch (event.getCode()) {
            case MessageEvent.EVENT_CHOOSE_MODEL:
                refreshClassModel();
                break;
        }
    }

    @Optional
    @OnClick
    public void onViewClicked(View view) {
        // Opens the user info widget for a click on any view this handler is wired to.
        WidgetLauncher.showUserInfoWidget(getWidgetManager());
    }

    protected void refreshClassModel() {
        if (tvClassModel == null) {
            return;
        }
        // Study mode 1 gives the board label; any other value gives the camera label.
        tvClassModel.setText(AppConfig.getStudyMode() == 1 ? R.string.class_model_board_parentheses : R.string.class_model_camera_parentheses);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickSwitchClassMode(MessageEvent event) {
        if (event.getCode() == MessageEvent.SHOW_CLASS_MODE_GUIDE) {
            // The guide is skipped when logged out or when the user info widget is already
            // showing, and it anchors to the avatar.
            if (!LogoutHelper.isLoggedIn()) {
                return;
            }

            if (getWidgetManager().isWidgetShowing(UserInfoWidget.class)) {
                return;
            }
            GuideHelper.getInstance().showClassModeGuide(ivAvatar, getActivity());
        }
    }

    public void showGrowthValue(int growthValue) {
        if (mTvGrowthValue != null) {
            mTvGrowthValue.setText(String.valueOf(growthValue));
        }
    }

}
