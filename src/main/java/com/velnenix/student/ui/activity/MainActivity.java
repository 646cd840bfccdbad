/*
 * Runs the student home screen. It always opens on the login fragment, and EventBus events then
 * move it between a logged-in state and a logged-out state. The logged-in state adds the IM
 * listener, the unread badge, the contact-teacher button and an optional video fragment. A
 * HomePresenter loads config, tracks the IM connection and runs update checks and downloads, and
 * it calls back through the UpdateView methods here. The download callbacks post their widget work
 * with runOnUiThread, so any thread may call them. All fragment swaps go through replaceFragment,
 * which commits allowing state loss so a swap after onSaveInstanceState does not throw.
 */
package com.velnenix.student.ui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.utils.ScreenBroadcastReceiver;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.debugtool.menu.FloatViewController;
import com.velnenix.eventbus.events.CheckUpdateEvent;
import com.velnenix.eventbus.events.EventCloseMain;
import com.velnenix.eventbus.events.EventExit;
import com.velnenix.eventbus.events.KickoutEvent;
import com.velnenix.eventbus.events.LoginSuccessEvent;
import com.velnenix.eventbus.events.LogoutEvent;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.lib_imsdk.ImManager;
import com.velnenix.student.R;
import com.velnenix.student.entity.ReportQuestionEntity;
import com.velnenix.student.entity.UpdateEntity;
import com.velnenix.student.ui.fragment.AVChatWidgetFragment;
import com.velnenix.student.ui.fragment.BaseFragment;
import com.velnenix.student.ui.fragment.EnvDetectionFragment;
import com.velnenix.student.ui.fragment.LoginFragment;
import com.velnenix.student.ui.presenter.HomePresenter;
import com.velnenix.student.ui.view.UpdateView;
import com.velnenix.student.ui.widget.FragDialogWidget;
import com.velnenix.student.ui.widget.VersionUpdateWidget;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.student.util.study.ExitClickCounter;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.SettingsUtil;
import com.velnenix.utils.SoundPlayer;
import com.velnenix.utils.WakeLockManager;
import com.velnenix.utils.device.VibrateUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.zzhoujay.richtext.RichText;

import java.util.List;

import me.jessyan.autosize.AutoSizeCompat;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseRenraDorActivity implements UpdateView {

    /**
     * Plain launch with no extra, so handleIntent reads the default 0 and does nothing.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * The code travels as the key_request_code extra. CLEAR_TOP with SINGLE_TOP reuses a running
     * MainActivity, so the code then arrives through onNewIntent rather than initData.
     */
    public static void startWithRequestCode(Context context, int requestCode) {
        Intent intent = new Intent(context, MainActivity.class)
                .putExtra("key_request_code", requestCode)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @BindView(R.id.tv_im_toast)
    TextView tvImToast;
    @BindView(R.id.fl_env_detection)
    FrameLayout flEnvDetection;
    @BindView(R.id.v_prepare_lesson)
    View vPrepareLessonView;
    /**
     * Bound as optional, so this may be null when the layout lacks it, and every reader checks it
     * first.
     */
    @BindView(R.id.main_tv_unread_num)
    TextView tvUnReadNumView;
    /**
     * Also optional in the binding; setContactTeacherVisible guards against null.
     */
    @BindView(R.id.main_rl_contact_teacher)
    RelativeLayout rlBtnContactTeacher;
    @BindView(R.id.main_fl_video_container)
    FrameLayout flVideoContainer;

    /**
     * Created on the first prepare-lesson click and kept, so whatever state it holds spans all
     * later clicks.
     */
    private ExitClickCounter prepareLessonHelper;
    /**
     * Set only in a debug or test environment and null otherwise, which is why onDestroy checks
     * it.
     */
    private FloatViewController debugPanel;
    /**
     * Replaced on each showUpdate call. The download callbacks act on the newest widget without a
     * null check, so showUpdate must have run first.
     */
    private VersionUpdateWidget versionUpdateWidget;
    private HomePresenter mainPresenter;
    /**
     * Points at the newest video fragment and is not cleared after logout; onLogout asks it to
     * remove itself.
     */
    private AVChatWidgetFragment videoFragment;
    /**
     * Loaded once in initData; showImReconnectTick cycles through it.
     */
    private String[] imLoadingTexts;
    /**
     * Registered on the application context in initData and unregistered in onDestroy.
     */
    private ScreenBroadcastReceiver screenBroadcastReceiver;

    @Override
    public int getLayoutId() {
        return R.layout.act_main;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Setup is skipped only when the intent finished the activity (code 273). For code 272,
        // handleIntent returns true but the activity is not finishing, so setup continues and the
        // login fragment is shown again below.
        if (handleIntent(getIntent()) && isFinishing()) {
            return;
        }
        EventBus.getDefault()
                .register(this);
        // Every launch starts on login; the logged-in controls appear only after a
        // LoginSuccessEvent.
        showFragment(LoginFragment.newInstance());
        initDebugTool();
        mainPresenter = new HomePresenter();
        mainPresenter.attachView(this);
        mainPresenter.loadConfig();
        RichText.initCacheDir(this);
        RichText.debugMode = AppUtils.isDebug() || AppUtils.isTestEnv();
        // Read through the overridden getResources, so the density conversion is applied first.
        imLoadingTexts = getResources().getStringArray(R.array.array_im_loading);
        refreshUnreadNum();
        // Hidden until login. The refreshUnreadNum call above does nothing while the IM is not yet
        // available.
        setContactTeacherVisible(false);
        registerScreenReceiver();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current. Unlike in initData, the return value of handleIntent
        // is ignored here.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Code 272 logs out and swaps in the login fragment, and 273 finishes the activity. Any other
     * code, including the default 0, or a null intent returns false with no effect. The result
     * says whether a code was handled, not whether the activity is closing.
     */
    private boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        int requestCode = intent.getIntExtra("key_request_code", 0);
        if (requestCode == 272) {
            LogoutHelper.logout();
            showFragment(LoginFragment.newInstance());
            return true;
        } else if (requestCode == 273) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onOtherDeviceLogin() {
        // forceLogout closes any open dialog, so the notice is posted one second later instead of
        // being shown at once, as in onKickOut.
        forceLogout("other_device_login");
        showFragment(LoginFragment.newInstance());
        MainThreadPoster.getInstance()
                .postDelayed(this::showOtherDeviceLogin, 1000L);
    }

    private void showOtherDeviceLogin() {
        showMessageDialog(context.getResources()
                .getString(R.string.other_device_login));
    }

    @Override
    public void showImStatus(int status) {
        if (tvImToast != null) {
            // Any non-zero status shows the reconnect banner, and 0 hides it.
            tvImToast.setVisibility(status != 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showImReconnectTick(Long tick) {
        if (tvImToast != null && imLoadingTexts != null) {
            // The tick picks a loading text round-robin: with 3 texts, ticks 0, 1, 2, 3 show texts
            // 0, 1, 2, 0.
            tvImToast.setText(imLoadingTexts[(int) (tick % imLoadingTexts.length)]);
        }
    }

    @Override
    public void alertTeacherMessage() {
        // Vibrates for 500 ms and hands R.raw.msg to SoundPlayer, then re-reads the count so the
        // badge includes the new message.
        VibrateUtils.vibrate(this, 500L);
        SoundPlayer.getInstance()
                .load(R.raw.msg);
        refreshUnreadNum();
    }

    private void refreshUnreadNum() {
        // Skipped while the IM is unavailable, so the badge keeps its last value until a later
        // call from onResume, login or a new message.
        if (tvUnReadNumView == null || !ImManager.getInstance()
                .isAvailable()) {
            return;
        }
        // Counts only unread messages from the current course's teacher.
        int num = ImManager.getInstance()
                .getUnreadCount(CurrentCourse.getTeacherIdText());
        // For example, 7 shows as 7, 150 shows as 99+, and 0 hides the badge.
        tvUnReadNumView.setText(num > 99 ? "99+" : String.valueOf(num));
        tvUnReadNumView.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
    }

    private void initDebugTool() {
        if (!AppUtils.isTestEnv() && !AppUtils.isDebug()) {
            return;
        }
        debugPanel = new FloatViewController(context);
        debugPanel.showFloatView(context);
        // The two menu items call showEnvDetection and showLoginPage.
        debugPanel.addMenuItem("环境检测", this::showEnvDetection);
        debugPanel.addMenuItem("退出登录", this::showLoginPage);
    }

    private void showEnvDetection() {
        // Uses its own container, fl_env_detection, so the fragment in flFragmentRoot stays in
        // place.
        replaceFragment(EnvDetectionFragment.newInstance(), R.id.fl_env_detection);
    }

    private void showLoginPage() {
        // Same sequence as request code 272: log out first, then show the login fragment.
        LogoutHelper.logout();
        showFragment(LoginFragment.newInstance());
    }

    public void showFragment(Fragment fragment) {
        replaceFragment(fragment, R.id.flFragmentRoot);
    }

    /**
     * Transaction failures are printed and swallowed. A failed swap leaves the previous fragment
     * showing and gives the caller no error.
     */
    public void replaceFragment(Fragment fragment, int container) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(container, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeFragment(Fragment fragment) {
        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment)
                    .commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup getConnectContainer() {
        return flEnvDetection;
    }

    /**
     * The pen and track wrappers below all tolerate a null penPositionHandler: commands are
     * dropped, and queries report an empty track with 0 points.
     */
    public void setRenraDorState(int mode) {
        if (penPositionHandler == null) {
            return;
        }
        penPositionHandler.start(mode);
    }

    public void stopRecordTrack() {
        if (penPositionHandler != null) {
            penPositionHandler.finish();
        }
    }

    public boolean isTrackEmpty() {
        if (penPositionHandler == null) {
            return true;
        }
        return penPositionHandler.isEmpty();
    }

    public int getTrackPointCount() {
        if (penPositionHandler == null) {
            return 0;
        }
        return penPositionHandler.getPointCount();
    }

    public void dismissBleDialog() {
        disconnectBoard();
    }

    public void showBleConnectDialog() {
        requestScanPermission(false);
    }

    public void disconnectWhiteBoard() {
        disconnectPen();
    }

    public void reportQuestion(ReportQuestionEntity reportQuestionEntity) {
        if (penPositionHandler == null) {
            return;
        }
        penPositionHandler.setQuestion(reportQuestionEntity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKickOut(KickoutEvent event) {
        // Logs out under the token_invalid label and resets to login; the event's own message is
        // shown after the delay below.
        forceLogout("token_invalid");
        showFragment(LoginFragment.newInstance());
        // delayed as in onOtherDeviceLogin: the logout's LogoutEvent, delivered after this one,
        // removes the video fragment, and its view teardown closes any dialog open by then
        MainThreadPoster.getInstance()
                .postDelayed(() -> showMessageDialog(event.getMsg()), 1000L);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseMain(EventCloseMain event) {
        LogoutHelper.logout();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginSuccessEvent event) {
        // The wake lock is taken here, and the IM listener is registered before the teacher's
        // history is pulled and the badge is refreshed.
        WakeLockManager.acquire();
        mainPresenter.registerImListener();
        //在登陆的时候就拉取历史记录
        ImManager.getInstance()
                .pullHistory(CurrentCourse.getTeacherIdText());
        refreshUnreadNum();
        setContactTeacherVisible(true);
        vPrepareLessonView.setVisibility(View.VISIBLE);
        // The video fragment is added only when the course has Zego info and video is not
        // disabled.
        if (CurrentCourse.getZegoInfo() != null && !AppUtils.isVideoDisabled()) {
            showVideoFragment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {
        // Undoes onLoginSuccess: hides the contact button, drops the pen and board connections,
        // removes the video fragment and releases the IM. vPrepareLessonView stays visible, just
        // as after login.
        setContactTeacherVisible(false);
        vPrepareLessonView.setVisibility(View.VISIBLE);
        if (isBoardConnected()) {
            disconnectPen();
        }
        if (connectWidget != null) {
            disconnectBoard();
        }
        //移除视频
        if (videoFragment != null) {
            videoFragment.removeSelf();
        }
        // 退出登陆时释放IM
        if (mainPresenter != null) {
            mainPresenter.releaseIm();
        }
    }

    public void setContactTeacherVisible(boolean visible) {
        if (rlBtnContactTeacher == null) {
            return;
        }
        rlBtnContactTeacher.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTrackYxEvent(MessageEvent messageEvent) {
        int code = messageEvent.getCode();
        switch (code) {
            case MessageEvent.EVENT_SEND_VOICE:
                EventTracker.getInstance()
                        .putParam("to_user_id", messageEvent.getArg1())
                .track("voice_message");
                break;
            case MessageEvent.EVENT_SEND_IMAGE:
                EventTracker.getInstance()
                        .putParam("to_user_id", messageEvent.getArg1())
                .track("picture_message");
                break;
            default:
                break;
        }
    }

    private void showMessageDialog(String msg) {
        // The empty onCancel means cancelling adds no follow-up action.
        DialogManager.getInstance()
                .showConfirmDialog(context, msg, getString(R.string.ok), new AbstractDialogListener() {
                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * When this runs on the main thread, EventBus delivers EventExit to main-thread subscribers
     * synchronously, before the session is cleared. The label is logged as a WARNING. Neither
     * tvImToast nor mainPresenter is null-checked, so this needs initData to have bound the views
     * and built the presenter.
     */
    public void forceLogout(String label) {
        EventBus.getDefault()
                .post(new EventExit());
        LogoutHelper.logout();
        Tracker.getInstance()
                .log("WARNING", label);
        tvImToast.setVisibility(View.GONE);
        mainPresenter.releaseIm();
        DialogManager.getInstance()
                .dismiss();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back-key down events and repeats are consumed here. They reach the fragments only while
        // the connect widget is hidden, and Activity's own key-down handling never sees them.
        // Key-up events fall through to super.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_UP) {
            if (!isConnectWidgetShown()) {
                dispatchBackToFragments();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the badge on every return, picking up messages that came while the activity was
        // paused.
        refreshUnreadNum();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (debugPanel != null) {
            debugPanel.hideFloatView();
        }
        EventBus.getDefault()
                .unregister(this);
        // initData may have returned before the presenter was created
        if (mainPresenter != null) {
            mainPresenter.detachView();
        }
        if (screenBroadcastReceiver != null) {
            // Matches registerScreenReceiver, which used the application context.
            getApplicationContext().unregisterReceiver(screenBroadcastReceiver);
        }
        try {
            // A RichText.recycle failure is printed and swallowed, so destroying the activity does
            // not throw.
            RichText.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Resources getResources() {
        // Re-applies AutoSize's global density conversion on every lookup, so every resource this
        // activity reads uses the adapted metrics.
        AutoSizeCompat.autoConvertDensityOfGlobal(super.getResources());
        return super.getResources();
    }


    @OnClick({R.id.v_prepare_lesson,R.id.main_rl_contact_teacher})
    @Optional
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.v_prepare_lesson:
                if (prepareLessonHelper == null) {
                    prepareLessonHelper = new ExitClickCounter();
                }
                prepareLessonHelper.onExitClick();
                break;
            case R.id.main_rl_contact_teacher:
                requestRecordPermission();
                break;
            default:
                break;
        }
    }


    /**
     * requestEachCombined emits one combined Permission for audio and camera together, so the
     * handler runs once per request.
     */
    public void requestRecordPermission() {
        new RxPermissions(this).requestEachCombined(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA)
                .subscribe(this::onContactTeacherPermissionResult);
    }

    /**
     * granted is true only when both permissions were granted. Otherwise
     * shouldShowRequestPermissionRationale separates a plain refusal from "don't ask again", and
     * only the latter warns and opens app settings. Every outcome sends one click_contact_teacher
     * INFO event.
     */
    private void onContactTeacherPermissionResult(Permission permission) throws Exception {
        Tracker tracker = Tracker.getInstance();
        if (permission.granted) {
            ImManager.getInstance().startP2PSession(AppUtils.getContext(), CurrentCourse.getTeacherIdText());
            tracker.addParam("request_permission", "granted");
        } else if (permission.shouldShowRequestPermissionRationale) {
            tracker.addParam("request_permission", "refuse");
        } else {
            tracker.addParam("request_permission", "never_remind");
            //弹出一个提示，提示用户去打开权限
            ToastUtils.showWarningToast(getString(R.string.warn_open_permission));
            SettingsUtil.openAppSettings(context, true);
        }
        tracker.send("INFO", "click_contact_teacher");
    }

    public void setVideoContainerVisible(boolean visible) {
        // Never shown while video is disabled, whatever is requested.
        if (flVideoContainer != null && !AppUtils.isVideoDisabled()) {
            flVideoContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void showVideoFragment() {
        if (flVideoContainer == null) {
            return;
        }
        setVideoContainerVisible(true);
        // Each call builds a fresh fragment that replaces any earlier one in the container.
        videoFragment = AVChatWidgetFragment.newInstance();
        replaceFragment(videoFragment, R.id.main_fl_video_container);
    }

    /**
     * Every added BaseFragment gets the back press, not just the top one. Other fragment types are
     * skipped, and exceptions are printed and swallowed.
     */
    public void dispatchBackToFragments() {
        try {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment fragment : fragments) {
                if (!(fragment instanceof BaseFragment)) {
                    continue;
                }
                ((BaseFragment)fragment).onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void checkUpdateEvent(CheckUpdateEvent event) {
        mainPresenter.checkUpdate();
    }

    @Override
    public void showUpdate(final UpdateEntity entity) {
        // Hides the keyboard and closes any open dialog, then attaches a new widget to the
        // window's decor view. The cast requires context to be an Activity.
        CommonUtils.hideKeyboard(context);
        //关闭已显示的弹窗
        DialogManager.getInstance().dismiss();
        versionUpdateWidget = new VersionUpdateWidget(context,
                (ViewGroup) ((Activity) context).getWindow()
                        .getDecorView(),
                entity.getIs_force(),
                entity.getDescr(),
                new FragDialogWidget.OnDialogClickListener() {
                    @Override
                    public void onCancel() {
                        //用户点击取消按钮，记录该版本号
                        PrefsManager.getInstance()
                                .setBoolean(String.valueOf(entity.getVersion_code()), true);
                        versionUpdateWidget.hide();
                    }

                    @SuppressLint("CheckResult")
                    @Override
                    public void onOk() {
                        mainPresenter.downloadUpdate(entity.getPackage_url(), entity.getPackage_sign());
                    }
                });
    }

    private void updateDownloadProgress(int status) {
        versionUpdateWidget.updateProgress(status);
    }

    @Override
    public void showDownloadProgress(int percent) {
        // The widget receives the raw percent on the UI thread.
        runOnUiThread(() -> updateDownloadProgress(percent));
    }

    private void runUpdateReady() {
        versionUpdateWidget.setUpdateState();
    }

    @Override
    public void onDownloadFail() {
        // A failure returns the widget to setUpdateState, the same state onDownloadComplete leaves
        // it in.
        runOnUiThread(this::runUpdateReady);
    }

    private void runDownloading() {
        versionUpdateWidget.setDownloadingState();
    }

    @Override
    public void onDownloadStart() {
        runOnUiThread(this::runDownloading);
    }

    private void runUpdateIdle() {
        versionUpdateWidget.setUpdateState();
    }

    @Override
    public void onDownloadComplete() {
        runOnUiThread(this::runUpdateIdle);
    }

    private void registerScreenReceiver() {
        // Runs once per initData and listens for screen off and on, user present and system-dialog
        // close; ScreenBroadcastReceiver decides what to do with them.
        screenBroadcastReceiver = new ScreenBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        filter.addAction("android.intent.action.SCREEN_ON");
        filter.addAction("android.intent.action.USER_PRESENT");
        filter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        getApplicationContext().registerReceiver(screenBroadcastReceiver, filter);
    }

}
