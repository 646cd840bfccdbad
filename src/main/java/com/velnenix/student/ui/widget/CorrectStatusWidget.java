/*
 * Drives the overlay that reports a correction result: a waiting countdown, then right, wrong,
 * failed, unsure or timeout states, plus a follow-up pass or advance image. Each show method first
 * calls hideButton to reset every state view and stop the countdown, then reveals its own views.
 * It then either schedules an automatic close through InnerHandler or shows back and retry buttons
 * with a guide. Guide and status actions go to two DeferredRunner fields, flagged by whether
 * MainActivity is not the top activity, and onResume calls runPending on both. The widget
 * registers with EventBus when built, unregisters in release, and detachView drops every pending
 * handler message.
 */
package com.velnenix.student.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.velnenix.common.customview.CustomProgressBar;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.CorrectActionEvent;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.eventbus.events.status.StudentStatus;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.customview.CommonReminderView;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.GuideHelper;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.DeferredRunner;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.TimeUtils;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CorrectStatusWidget extends BaseWidget {

    /**
     * Message codes for innerHandler: close the widget, or show the pass or advance image before a
     * later close.
     */
    private static final int MSG_CLOSE = 1;
    private static final int MSG_SHOW_PASS = 2;
    private static final int MSG_SHOW_ADVANCED = 3;

    private ConstraintLayout mRoot;
    private TextView mRightGrowthValueView;
    private CircleImageView mAvatarView;
    private TextView mBackView;
    private TextView mRecommitView;
    private CommonReminderView commonReminderView;
    private TextView mTvRaiseScore;
    private Group mCorrectingGroup;
    private Group mRightGroup;
    private Group mCommonGroup;
    private TextView mLastQuestionDescView;
    private ImageView mLtImageView;
    private View mBgView;
    private TextView mWaitingTipView;
    private ImageView otherView;
    private View anchorView;
    private CustomProgressBar waitingProgressBar;
    private TextView mTvWaitingDuration;

    private String[] waitingTips;
    private Disposable waitingProgressDisposable;

    /**
     * Holds the widget only weakly, so a delayed message still queued does not keep the widget
     * reachable.
     */
    private final InnerHandler innerHandler = new InnerHandler(new WeakReference<>(this));

    private static class InnerHandler extends Handler {
        private WeakReference<CorrectStatusWidget> reference;

        public InnerHandler(WeakReference<CorrectStatusWidget> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            // A collected widget means the message arrived after the widget was gone, so it is
            // ignored.
            CorrectStatusWidget widget = reference.get();
            if (widget == null) {
                return;
            }

            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CLOSE:
                    widget.hide();
                    break;
                case MSG_SHOW_PASS:
                    widget.showPassOrAdvancedView(R.mipmap.unlock_challenge);
                    break;
                case MSG_SHOW_ADVANCED:
                    widget.showPassOrAdvancedView(R.mipmap.self_advance);
                    break;
            }
        }
    }

    private TranslateAnimation animation;

    /**
     * Both runners receive a flag that is true when MainActivity is not the top activity, and
     * onResume calls runPending on them.
     */
    private DeferredRunner mGuidePausedAction = new DeferredRunner();
    private DeferredRunner mStudentStatusPauseAction = new DeferredRunner();


    public CorrectStatusWidget(Context context, ViewGroup root) {
        super(context, root);
        initView();
    }

    private void initView() {
        // Registered for the lifetime of the widget; release is the only place that unregisters.
        EventBus.getDefault().register(this);
        mRightGrowthValueView = findView(R.id.tv_right_growth_value);
        mAvatarView = findView(R.id.iv_avatar);
        mCorrectingGroup = findView(R.id.group_correcting);
        mRightGroup = findView(R.id.group_right);
        mTvRaiseScore = findView(R.id.tv_raise_score);
        mCommonGroup = findView(R.id.group_common);
        commonReminderView = findView(R.id.common_reminder_view);
        mLastQuestionDescView = findView(R.id.tv_right_stage_finish_desc);
        waitingProgressBar = findView(R.id.progressBar);
        mTvWaitingDuration = findView(R.id.tv_duration);
        mLtImageView = findView(R.id.iv_lt_icon);
        mRoot = findView(R.id.cl_root);
        mBgView = findView(R.id.v_base_bg);
        mBackView = findView(R.id.tv_back);
        mRecommitView = findView(R.id.tv_recommit);
        otherView = findView(R.id.iv_other_view);
        // Closes right away instead of waiting for a delayed close, and notifies subscribers of a
        // CorrectActionEvent.
        mBackView.setOnClickListener(view -> {
            innerHandler.sendEmptyMessage(MSG_CLOSE);
            EventBus.getDefault().post(new CorrectActionEvent());
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        });
        anchorView = findView(R.id.v_anchor);

        mWaitingTipView = findView(R.id.tv_waiting_tip);
        // Max, progress and secondary progress all start at 120, so the bar starts full;
        // hideButton resets progress to 120.
        waitingProgressBar.setMax(120F);
        waitingProgressBar.setProgress(120F);
        waitingProgressBar.setSecondaryProgress(120F);
        waitingProgressBar.setProgressColor(mContext.getResources().getColor(R.color.color_7DD443));
        // The array must not be empty: for length 0 the index still comes out as 0 and the read
        // fails.
        waitingTips = mContext.getResources().getStringArray(R.array.correct_waiting_tips);
        setWaitingTipText();

        ImageLoaderHelper.load(mContext, mAvatarView, UserInfoHelper.getUserAvatarUrl(), R.mipmap.default_avatar);

        animation = new TranslateAnimation(0, 0, -25.0f, 25.0f);//从上下左右位置
        animation.setDuration(500);//设置动画持续时间
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
    }


    /**
     * 批改中
     */
    public void showCorrecting() {
        hideButton();
        setWaitingTipText();
        mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_black_30));
        int maxWaitTime = AppConfig.getMaxCorrectWaitTime();
        // interval emits 0, 1, 2, … each second and take stops after maxWaitTime values, so the
        // last value is maxWaitTime - 1. With maxWaitTime 0 nothing is emitted, so the division
        // below never sees zero.
        waitingProgressDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(maxWaitTime).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
                    // Despite its name, this counts down: with maxWaitTime 60, ticks 0, 30 and 59
                    // give 60, 30 and 1.
                    int passedSeconds = (int) (maxWaitTime - aLong);
                    if (waitingProgressBar != null) {
                        // Integer math keeps the bar between 20 and 120 of its max 120. With
                        // maxWaitTime 60: 60 seconds gives 120, 30 gives 70, and 1 gives 20 +
                        // 100/60 = 21.
                        waitingProgressBar.setProgress(20 + 100 * passedSeconds / maxWaitTime);
                    }
                    mTvWaitingDuration.setText(TimeUtils.formatDurationColon(passedSeconds));
                });
        mCorrectingGroup.setVisibility(View.VISIBLE);
        mRoot.requestLayout();
    }

    private void setWaitingTipText() {
        // Math.random() is in [0, 1), so the index falls in 0 … length - 1.
        int index = (int) (Math.random() * waitingTips.length);
        mWaitingTipView.setText(waitingTips[index]);
    }

    /**
     * 批改正确
     *
     * @param lastQuestion  是否是最后一题
     * @param data          题库数据
     * @param raiseScore    提分值
     * @param growthValue   成长值
     */
    public void showRight(boolean lastQuestion, PracticeEntity.QuestionsBean data, int raiseScore, int growthValue) {
        hideButton();
        mRightGroup.setVisibility(View.VISIBLE);
        mRightGrowthValueView.setText(String.format(getString(R.string.correct__right_growth_value), growthValue));
        // Zero or a negative score leaves the raise view hidden, since hideButton already set it
        // to GONE.
        if (raiseScore > 0) {
            mTvRaiseScore.setVisibility(View.VISIBLE);
            mTvRaiseScore.setText(String.format(getString(R.string.correct_raise_score), raiseScore));
        }
        if (lastQuestion) {
            mLastQuestionDescView.setVisibility(View.VISIBLE);
        }

        // A step other than 2 closes after 3.5 s. At step 2, the last question returns without
        // scheduling any close. Any other question chooses a pass or advance image.
        if (data.getStep() != 2) {
            hideDelay();
        } else {
            if (lastQuestion) {
                return;
            }
            // isOver fills the parameter named lastQuestion, and PracticeTextUtil.isLastQuestion
            // fills isLastStage.
            showAdvancedOrPass(data.isOver(), PracticeTextUtil.isLastQuestion(data));
        }
    }

    /**
     * 批改错误
     *
     * @param wrongMsg 错误原因
     * @param imgUrl 错误图片地址
     * @param showWrongImage 训练错误是否显示错题图片
     * @param lastQuestion 是否是最后一题
     */
    public void showWrong(String wrongMsg, String imgUrl, boolean showWrongImage, boolean lastQuestion,
                          PracticeEntity.QuestionsBean data) {
        hideButton();
        //重新提交批改时，跳转到Main页后再回来，更新状态为批改
        mStudentStatusPauseAction.runOrDefer(!AppUtils.isTopActivity(MainActivity.class.getName()), () -> {
            updateStudentStatus(StudentStatus.Type.LOOKING_RESULT, StudentStatus.Status.UNDERWAY);
        });
        mCommonGroup.setVisibility(View.VISIBLE);
        mBgView.setVisibility(View.VISIBLE);
        mLtImageView.setVisibility(View.VISIBLE);
        mLtImageView.setImageResource(R.mipmap.correct_wrong_icon);
        // An empty or null reason gives an empty subtitle instead of the formatted reason text.
        String reasonStr = TextUtils.isEmpty(wrongMsg) ? "" : String.format(getString(R.string.correct_wrong_reason), wrongMsg);
        commonReminderView.setTitleDescAndSub(getString(R.string.correct_wrong), getString(R.string.correct_wrong_tip), reasonStr);

        // The "from_correct" tag must match the one that onPreviewClose checks, or closing the
        // preview will not bring up the modify guide.
        View.OnClickListener wrongImageOnClickListener = view -> {
            WidgetLauncher.showPreviewImageWidget(getWidgetActionCallback(), imgUrl,
                    "from_correct");
            EventTracker.getInstance().trackWithParams("mark_enter",
                    ReportPayloads.buildQuestionIds(data));
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        };

        if (showWrongImage) {
            commonReminderView.setWrongImage(imgUrl, wrongImageOnClickListener);
        }
        // The last question shows no buttons and closes after 3.5 s; otherwise the back button
        // stays until the user taps it.
        if (lastQuestion) {
            hideDelay();
        } else {
            mBackView.setVisibility(View.VISIBLE);
            mBackView.setText(R.string.correct_back);

            mGuidePausedAction.runOrDefer(!AppUtils.isTopActivity(MainActivity.class.getName()), () -> {
                checkNeedShowGuide(showWrongImage, wrongImageOnClickListener);
            });
        }
    }

    /**
     * With a wrong image, the guide points at its container and reuses the same click listener.
     * Without one, it falls back to the modify guide on the back button.
     */
    private void checkNeedShowGuide(boolean showWrongImage, View.OnClickListener wrongImageOnClickListener) {
        if (showWrongImage) {
            //等布局渲染后再显示错题图片的指引
            commonReminderView.post(() -> {
                GuideHelper.getInstance().showWrongImgGuide(commonReminderView.getWrongContainer(),
                        (Activity) mContext, wrongImageOnClickListener);
            });
        } else {
            checkNeedShowModifyGuide();
        }
    }

    @Override
    public void onResume() {
        //错题图片查看关闭后才开始引导
        mGuidePausedAction.runPending();
        mStudentStatusPauseAction.runPending();
    }

    /**
     * 批改失败
     */
    public void showFail() {
        hideButton();
        mCommonGroup.setVisibility(View.VISIBLE);
        mBgView.setVisibility(View.VISIBLE);
        mLtImageView.setVisibility(View.VISIBLE);
        mLtImageView.setImageResource(R.mipmap.correct_fail);
        commonReminderView.setTitleDesc(getString(R.string.correct_fail_msg), getString(R.string.correct_fail_tip));
        // Failure never offers buttons and always closes after 3.5 s.
        hideDelay();
    }

    public void showNotSure(boolean lastQuestion, View.OnClickListener retryListener) {

        //重新提交批改时，跳转到Main页后再回来，更新状态为批改
        mStudentStatusPauseAction.runOrDefer(!AppUtils.isTopActivity(MainActivity.class.getName()), () -> {
            updateStudentStatus(StudentStatus.Type.LOOKING_RESULT, StudentStatus.Status.UNDERWAY);
        });
        hideButton();
        mCommonGroup.setVisibility(View.VISIBLE);
        mBgView.setVisibility(View.VISIBLE);
        mLtImageView.setVisibility(View.VISIBLE);
        mLtImageView.setImageResource(R.mipmap.correct_fail);
        commonReminderView.setTitleDesc(getString(R.string.correct_not_sure),
                getString(AppConfig.isPracticeMode() ? R.string.correct_not_sure_camera_desc : R.string.correct_not_sure_desc));
        if (lastQuestion) {
            hideDelay();
        } else {
            mBackView.setVisibility(View.VISIBLE);
            mBackView.setText(R.string.back);

            mRecommitView.setVisibility(View.VISIBLE);
            mRecommitView.setOnClickListener(retryListener);
            // The retry label depends on the current study mode, but the button always runs the
            // given retryListener.
            mRecommitView.setText(AppConfig.isPracticeMode() ? R.string.correct_recommit : R.string.correct_commit_by_camera);

            mGuidePausedAction.runOrDefer(!AppUtils.isTopActivity(MainActivity.class.getName()), () -> {
                checkNeedShowNotSureGuide();
            });
        }
    }

    public void showTimeout(boolean lastQuestion, View.OnClickListener retryListener) {
        hideButton();
        mCommonGroup.setVisibility(View.VISIBLE);
        mBgView.setVisibility(View.VISIBLE);
        mLtImageView.setVisibility(View.VISIBLE);
        mLtImageView.setImageResource(R.mipmap.correct_fail);
        commonReminderView.setTitleDesc(getString(R.string.correct_timeout),
                getString(R.string.correct_timeout_desc));
        if (lastQuestion) {
            hideDelay();
        } else {
            mBackView.setVisibility(View.VISIBLE);
            mBackView.setText(R.string.back);

            mRecommitView.setVisibility(View.VISIBLE);
            mRecommitView.setOnClickListener(retryListener);
            mRecommitView.setText(R.string.correct_recommit);

            mGuidePausedAction.runOrDefer(!AppUtils.isTopActivity(MainActivity.class.getName()), () -> {
                checkNeedShowNotSureGuide();
            });
        }
    }

    /**
     * 显示解锁挑战或者进阶
     */
    private void showAdvancedOrPass(boolean lastQuestion, boolean isLastStage) {
        // The pass image wins when both flags are true. Either image appears after 3 s, and
        // showPassOrAdvancedView then closes 3.5 s later, about 6.5 s in total. With neither flag,
        // it closes after 3.5 s.
        if (lastQuestion) {
            innerHandler.sendEmptyMessageDelayed(MSG_SHOW_PASS, 3000);
        } else {
            if (isLastStage) {
                innerHandler.sendEmptyMessageDelayed(MSG_SHOW_ADVANCED, 3000);
            } else {
                hideDelay();
            }
        }
    }

    /**
     * 显示pass或者advanced的视图
     */
    private void showPassOrAdvancedView(int resourceId) {
        // Resets the right-state views, so only the image and a lighter background remain.
        hideButton();
        mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.transparent_black_20));
        otherView.setVisibility(View.VISIBLE);
        otherView.setImageResource(resourceId);
        hideDelay();
    }

    /**
     * Every show method starts here, so views from a previous state never stack with the next one.
     * The running countdown is also disposed, and the bar and duration are reset to their full
     * values.
     */
    private void hideButton() {
        mBgView.setVisibility(View.GONE);
        mRoot.setBackgroundColor(mContext.getResources().getColor(R.color.theme_color));
        mRightGroup.setVisibility(View.GONE);
        mCommonGroup.setVisibility(View.GONE);
        mCorrectingGroup.setVisibility(View.GONE);
        mRecommitView.setVisibility(View.GONE);
        mLtImageView.setVisibility(View.GONE);
        mBackView.setVisibility(View.GONE);
        mLastQuestionDescView.setVisibility(View.GONE);
        otherView.setVisibility(View.GONE);
        commonReminderView.setContainerMargin(0, 0);
        mTvRaiseScore.setVisibility(View.GONE);
        waitingProgressBar.setProgress(120F);
        mTvWaitingDuration.setText(TimeUtils.formatDurationColon(AppConfig.getMaxCorrectWaitTime()));
        if (waitingProgressDisposable != null) {
            waitingProgressDisposable.dispose();
        }
    }

    private void hideDelay() {
        // Each call queues its own message, so two calls in one state send two close messages
        // unless detachView clears them first.
        innerHandler.sendEmptyMessageDelayed(MSG_CLOSE, 3500);
    }

    private void checkNeedShowModifyGuide() {
        // Checks visibility, so the guide only appears in states that keep the back button.
        if (mBackView.getVisibility() == View.VISIBLE) {
            mBackView.post(() -> {
                GuideHelper.getInstance().showGuide(mBackView, (Activity) mContext,
                        mContext.getString(R.string.go_correct_guide_desc), "guide_go_modify",
                        false, false, view -> {
                            // Does the same as tapping the back button: close now and post
                            // CorrectActionEvent.
                            innerHandler.sendEmptyMessage(MSG_CLOSE);
                            EventBus.getDefault().post(new CorrectActionEvent());
                            SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        }, null);
            });
        }
    }

    private void checkNeedShowNotSureGuide() {
        //未识别题目会显示按钮
        if (mBackView.getVisibility() == View.VISIBLE) {
            // Anchored on anchorView rather than the buttons; tapping the guide calls goIMPage.
            GuideHelper.getInstance().showCorrectNotSureGuide(anchorView, (Activity) mContext, view -> {
                goIMPage();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPreviewClose(MessageEvent event) {
        // Reacts only to a preview hide event tagged "from_correct", the tag that the wrong-image
        // listener passes.
        if ("from_correct".equals(event.getArg1())
                && MessageEvent.EVENT_ON_PREVIEW_HIDE == event.getCode()) {
            checkNeedShowModifyGuide();
        }
    }



    @Override
    public void release() {
        if (animation != null) {
            animation.cancel();
            animation = null;
        }

        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void hide() {
        // The view is hidden before the try, so a failure in the status update or guide dismissal
        // still leaves it hidden.
        super.hide();
        try {
            updateStudentStatus(StudentStatus.Type.LOOKING_RESULT, StudentStatus.Status.FINISH);
            GuideHelper.getInstance().dismissGuide();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean allowPassivityHide() {
        return false;
    }

    @Override
    public void detachView() {
        super.detachView();

        // Field initializers run only after the BaseWidget constructor returns, so innerHandler is
        // null if detachView is called during that constructor.
        if (innerHandler == null) {
            return;
        }

        // A null token removes every queued message and callback, so no delayed close, pass or
        // advance fires after detaching.
        innerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean disableBack() {
        return true;
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_correct;
    }


}
