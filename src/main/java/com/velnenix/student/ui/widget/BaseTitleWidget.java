/*
 * Abstract base for full-screen widgets with a shared header (title, avatar, growth value,
 * study-mode label, duration with progress bar) and an optional bottom close button. The
 * constructor looks up the views, wires the listeners and fills in the title, avatar and mode
 * label. It calls getTitle before the subclass constructor body and field initializers run, so
 * getTitle must not depend on subclass fields. show refreshes the growth value, and two @Subscribe
 * methods refresh the mode label or show the class-mode guide when their event codes arrive.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velnenix.common.customview.CustomProgressBar;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.ui.customview.guidewidget.WidgetManager;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.GuideHelper;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.utils.TimeUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseTitleWidget extends BaseWidget {

    public TextView mTvGrowthValue, tvClassModel;
    private TextView mTvDuration;
    private ImageView ivAvatar;
    private View mGrowLayout;
    private CustomProgressBar progressBar;
    public TextView tvTitle;
    private TextView mBottomBtn;
    protected View mBottomContainer;
    /**
     * 120 is the sum of the fixed 20 offset and the 100-point span used in updateDuration.
     */
    public static final int MAX_PROGRESS = 120; //进度条最大值

    public abstract String getTitle();

    public BaseTitleWidget(Context context, ViewGroup parent) {
        super(context, parent);
        tvClassModel = findView(R.id.tv_class_mode);
        mTvDuration = findView(R.id.tv_duration);
        mTvGrowthValue = findView(R.id.tv_growth_value);
        ivAvatar = findView(R.id.iv_avatar);
        mGrowLayout = findView(R.id.cl_grow);
        tvTitle = findView(R.id.tv_title);
        progressBar = findView(R.id.progressBar);
        // The layout must contain progressBar, because it is configured here without a null check;
        // the secondary layer is set full.
        progressBar.setMax(MAX_PROGRESS);
        progressBar.setSecondaryProgress(MAX_PROGRESS);
        progressBar.setProgressColor(mContext.getResources().getColor(R.color.color_7DD443));
        findView(R.id.tv_user_center).setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        tvTitle.setText(getTitle());
        mBottomContainer = findView(R.id.ll_back_container);
        mBottomBtn = findView(R.id.tv_bottom_btn);
        // The bottom button hides the widget, runs the onClose hook, then reports the click to
        // analytics, in that order.
        View.OnClickListener onClose = view -> {
            hide();
            onClose();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };
        if (ivAvatar != null) {
            ImageLoaderHelper.load(mContext, ivAvatar, UserInfoHelper.getUserAvatarUrl(), R.mipmap.default_avatar);
        }
        // The default label is wrong_action; subclasses replace it through setBottomBtnText, as
        // BasicWidget does.
        if (mBottomBtn != null) {
            setBottomBtnText(getString(R.string.wrong_action));
            mBottomBtn.setOnClickListener(onClose);
        }
        updateClassMode();
    }


    /**
     * Empty hook that runs after the bottom button hides the widget.
     */
    public void onClose(){
    }

    @Override
    protected void onNoDoubleClick(View v) {
        // The avatar and the user-center text both open the user info widget through the host
        // callback, which must already be set.
        super.onNoDoubleClick(v);
        switch (v.getId()) {
            case R.id.iv_avatar:
            case R.id.tv_user_center:
                WidgetLauncher.showUserInfoWidget(getWidgetActionCallback());
                break;
        }
    }

    public void toggleBottomBtn(boolean isShow) {
        if (mBottomContainer != null) {
            mBottomContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void toggleTitleVisible(boolean isShow) {
        if (mGrowLayout != null) {
            mGrowLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show() {
        super.show();
        updateGrowthValue(UserInfoHelper.getGrowthValue());
    }

    public void setBottomBtnText(String content){
        // Null or empty content is ignored, and the previous label stays.
        if (mBottomBtn != null && !TextUtils.isEmpty(content)) {
            mBottomBtn.setText(content);
        }
    }

    public void updateGrowthValue(int points) {
        if (mTvGrowthValue != null) {
            mTvGrowthValue.setText(String.valueOf(points));
        }
    }

    public void updateDuration(int duration, int totalTime) {
        if (mTvDuration != null) {
            mTvDuration.setText(TimeUtils.formatDurationColon(duration));
        }
        if (progressBar != null && totalTime > 0) {
            // Progress starts at 20, so the bar is never shown empty; for example, duration 30 and
            // totalTime 60 give 20 + 3000 / 60 = 70 of 120, and duration equal to totalTime gives
            // the full 120. Integer division truncates, and totalTime 0 is skipped to avoid
            // division by zero.
            progressBar.setProgress(20 + duration * 100 / totalTime);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseModel(MessageEvent event) {
        switch (event.getCode()) {
            case MessageEvent.EVENT_CHOOSE_MODEL:
                updateClassMode();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickSwitchClassMode(MessageEvent event) {
        // The guide is shown only when logged in. The host callback must be a WidgetManager for
        // this cast; a null host stops here.
        if (event.getCode() == MessageEvent.SHOW_CLASS_MODE_GUIDE && LogoutHelper.isLoggedIn()) {
            WidgetManager callBack = (WidgetManager) getWidgetActionCallback();
            if (callBack == null) {
                return;
            }
            if (callBack.isWidgetShowing(UserInfoWidget.class)) {//用户中心显示中不显示提示
                return;
            }
            GuideHelper.getInstance().showClassModeGuide(ivAvatar, getActivity());
        }
    }

    private void updateClassMode() {
        if (tvClassModel == null) {
            return;
        }
        // Study mode 1 shows the board label, and any other value shows the camera label.
        tvClassModel.setText(AppConfig.getStudyMode() == 1 ? R.string.class_model_board_parentheses : R.string.class_model_camera_parentheses);
    }
}
