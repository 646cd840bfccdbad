/*
 * Presenter that runs the login flow for the login screen. loginByMobile fetches the accounts for
 * a phone number: none gives an error, one is selected at once, several go to the view's list.
 * onUserSelected saves the user and loads config then course, or course directly; loadCourse
 * stores the course and downloads its lesson JSON, whose parsing on an IO thread leads to
 * startImConnect. That registers imListener, posts a 20-second timeout and connects; a connected
 * state starts the YX IM login, and progress 1001 marks the user logged in and posts
 * LoginSuccessEvent. Success, each IM failure, the timeout and detachView all end in
 * releaseResources, which drops the listener and the pending timeout.
 */
package com.velnenix.student.ui.presenter;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.entity.UserInfoEntity;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.CheckUpdateEvent;
import com.velnenix.eventbus.events.LoginSuccessEvent;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.ImManager;
import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.lib_imsdk.base.api.MessageListener;
import com.velnenix.lib_imsdk.base.entity.LoginInfoEntity;
import com.velnenix.lib_imsdk.base.listener.MessageListenerAdapter;
import com.velnenix.student.R;
import com.velnenix.student.api.LoginRequest;
import com.velnenix.student.api.StudentRequest;
import com.velnenix.student.entity.ConfigEntity;
import com.velnenix.student.entity.CourseEntity;
import com.velnenix.student.entity.LessonEntity;
import com.velnenix.student.ui.view.UserListView;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.LessonManager;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.student.util.im.IMConnectProcess;
import com.velnenix.student.util.im.IMConnectTimeoutTask;
import com.velnenix.track.core.LogDelegate;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.CommonUtils;
import com.velnenix.utils.Downloader;
import com.velnenix.utils.FileUtils;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.Md5Util;
import com.velnenix.utils.NetworkUtil;
import com.velnenix.utils.PrefsManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

public class LoginPresenter extends BasePresenter<UserListView> {

    private LoginRequest accountRepository;
    private StudentRequest courseRepository;

    //check im connect status
    private IMConnectTimeoutTask imConnectProcess = new IMConnectTimeoutTask(this::onLoginTimeout);

    /**
     * Reports the timeout through postError, since it is triggered by the delayed timeout task
     * rather than a view call, and drops the IM listener so a late connect logs nobody in.
     */
    private void onLoginTimeout() {
        postError(getStringRes(R.string.login_timeout));
        releaseResources();
    }

    public LoginPresenter() {
    }

    @Override
    public void attachView(UserListView view) {
        super.attachView(view);
        // Created here with the presenter's tag; every request method needs attachView first.
        accountRepository = new LoginRequest(tag);
        courseRepository = new StudentRequest(tag);
    }

    public void loginByMobile(String mobile) {
        if (view == null) return;
        if (!NetworkUtil.isNetworkAvailable()) {
            // Without network it shows a retry dialog with request code 272 and returns before any
            // event or request.
            view.showRetryDialog(getStringRes(R.string.net_unavailable), getStringRes(R.string.retry), 272);
            return;
        }

        // An update check is requested on every login attempt, before the account request.
        EventBus.getDefault().post(new CheckUpdateEvent());
        view.showFloatLoading();
        accountRepository.login(mobile, new ApiCallback<List<UserInfoEntity>>() {

            @Override
            public void onSuccess(ResultEntity<List<UserInfoEntity>> entity) {
                if (view == null) return;
                Tracker.getInstance()
                    .addParam("result", entity.toString())
                    .addParam("mobile", mobile)
                    .send("INFO", "get_user_success");

                if (entity.getData() == null || entity.getData().size() == 0) {
                    view.hideFloatLoading();
                    // A null or empty list hides the loader and shows the "user does not exist"
                    // error.
                    showError("用户不存在");
                } else if (entity.getData().size() == 1) {
                    // A single account is selected without asking; showLoading is false because
                    // the loader is already up.
                    onUserSelected(false, entity.getData().get(0));
                } else {
                    view.hideFloatLoading();
                    if (entity.getData().size() > 1) {
                        // Several accounts go to the view, which is expected to call
                        // onUserSelected with the chosen one.
                        view.showUserList(entity.getData());
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code, String jsonData) {
                if (view == null) return;
                // postError hides the loader and shows the message on the main thread.
                postError(msg);
                Tracker.getInstance()
                    .addParam("msg", msg)
                    .addParam("mobile", mobile)
                    .addParam("code", String.valueOf(code))
                    .addParam("type", "login api error")
                    .send("ERROR", "login_fail");
            }
        });
    }

    /**
     * Registered only between startImConnect and releaseResources; every state change is tracked
     * before the switch.
     */
    private MessageListener imListener = new MessageListenerAdapter() {

        @Override
        public void onStateChanged(int status) {
            Tracker.getInstance()
                .addParam("connectStatus", String.valueOf(status))
                .addParam("class", "LoginPresenter")
                .send("INFO", "connect_status_changed");
            switch (status) {
                case 0: // connected
                    // The stage moves to SOCKET_LOGIN, and loginYxIm then moves it to YX_IM_LOGIN.
                    imConnectProcess.setConnectProcess(IMConnectProcess.SOCKET_LOGIN);
                    loginYxIm();
                    break;
                case 1:
                    //long link auth fail, logout user data
                    onLoginFail("LONG LINK AUTH ERROR", "long_link_connect_error");
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onProgress(int status, int msgType) {
            switch (status) {
                case 1001: // login complete
                    // When LogoutHelper already reports a login, a further 1001 returns before any
                    // view call, event or release.
                    if (LogoutHelper.isLoggedIn()) return;
                    if (view != null) {
                        view.hideFloatLoading();
                        view.onLoginSuccess();
                    }
                    // The logged-in flag is set before LoginSuccessEvent is posted.
                    LogoutHelper.setLoggedIn(true);
                    EventBus.getDefault().post(new LoginSuccessEvent());
                    // Success releases the listener and cancels the pending timeout.
                    releaseResources();
                    break;
                case 10: // IM login failed
                    onLoginFail("IM login error", "login_fail");
                    break;
                case 1003: // YX IM login failed
                    onLoginFail("YX IM login error", "yx_im_on_login_fail");
                    break;
                default:
                    break;
            }
        }
    };

    private void registerImListener() {
        MessageDispatcher.getInstance().addListener(imListener);
    }

    private void unregisterImListener() {
        MessageDispatcher.getInstance().removeListener(imListener);
    }

    private void loginYxIm() {
        imConnectProcess.setConnectProcess(IMConnectProcess.YX_IM_LOGIN);
        String token = PrefsManager.getInstance().getYxToken();
        String account = PrefsManager.getInstance().getYxAccid();

        // The YX account and token are read from PrefsManager.
        ImManager.getInstance().login(new LoginInfoEntity(account, token));
        Tracker.getInstance().send("INFO", "yx_im_login");
    }

    private void onLoginFail(String type, String event) {
        // Logs out, posts the generic login-failed text, releases the listener and timeout, then
        // tracks the event with the given type.
        LogoutHelper.logout();
        postError(getStringRes(R.string.login_fail));

        releaseResources();
        Tracker.getInstance().addParam("type", type).send("ERROR", event);
    }

    private void postError(final String msg) {
        // Posting to the main thread lets IM and timeout callbacks call this from other threads;
        // the view is checked when the post runs, not when it is made.
        MainThreadPoster.getInstance().post(()->hideLoadingAndShowError(msg));
    }

    private void hideLoadingAndShowError(String msg) {
        if (view == null) return;
        view.hideFloatLoading();
        view.showErrorToast(msg);
    }

    /**
     * With silent true a success only updates the entry URL and AppConfig, and a failure is only
     * tracked; otherwise success continues to loadCourse(false) and failure shows the message.
     */
    public void loadConfig(final boolean silent) {
        if (view == null) return;
        courseRepository.loadConfig(new ApiCallback<ConfigEntity>() {

            @Override
            public void onSuccess(ResultEntity<ConfigEntity> entity) {
                if (view == null) return;
                // The entry URL reaches the view before AppConfig.init.
                view.updateQinglangEntry(entity.getData().getQingLangUrl());
                AppConfig.init(entity.getData());
                Tracker.getInstance()
                    .addParam("result", entity.toString())
                    .send("INFO", "get_config_success");
                if (silent) return;
                loadCourse(false);
            }

            @Override
            public void onFailure(String msg, int code, String jsonData) {
                if (view == null) return;
                Tracker.getInstance()
                    .addParam("code", String.valueOf(code))
                    .addParam("msg", msg)
                    .addParam("type", "server config fail")
                    .send("ERROR", "login_fail");
                if (silent) return;
                postError(msg);
            }
        });
    }

    /**
     * With showLoading true the view is used without a null check, so a view must be attached.
     */
    public void onUserSelected(boolean showLoading, UserInfoEntity user) {
        //ui operation
        if (showLoading) {
            view.showFloatLoading();
        }

        //save user info
        UserInfoHelper.saveUserInfo(user);

        Tracker.getInstance().addParam("userinfo", user.toString())
            .send("INFO", "on_select_user");
        // Config is loaded first when there is no pending lesson tag or LogDelegate is not
        // initialized; either way loadCourse(false) follows on success.
        if (TextUtils.isEmpty(LessonManager.getPendingTag())
            || !LogDelegate.isInitialized()) {
            //load server config
            loadConfig(false);
            return;
        }
        loadCourse(false);
    }

    private void startImConnect() {
        imConnectProcess.setConnectProcess(IMConnectProcess.SOCKET_CONNECT);
        // The listener is registered before connect so no early state change is missed.
        registerImListener();

        // 20000 ms: if the task is not removed by then, onLoginTimeout reports the timeout and
        // releases the listener.
        MainThreadPoster.getInstance().postDelayed(imConnectProcess, 20000L);
        ImApi.connect();
        Tracker.getInstance().addParam("msg", "开始连接信道").send("INFO", "start_connect_im");
    }

    public void loadCourse(boolean showLoading) {
        if (view == null) return;
        if (showLoading) {
            view.showFloatLoading();
        }

        courseRepository.loadSchedule(new ApiCallback<CourseEntity>() {

            @Override
            public void onSuccess(ResultEntity<CourseEntity> entity) {
                if (view == null) return;
                Tracker.getInstance()
                    .addParam("result", entity.toString())
                    .send("INFO", "get_course_info_success");
                // No data or an empty JSON URL ends the flow with the no-course toast.
                if (entity.getData() == null || TextUtils.isEmpty(entity.getData().getJson_url())) {
                    view.hideFloatLoading();
                    view.showErrorToast(getStringRes(R.string.no_course));
                    return;
                }

                // Without Zego data the whitelist setting is left unchanged.
                if (entity.getData().getZego() != null) {
                    AppUtils.setZegoWhiteList(entity.getData().getZego().isWhiteList());
                }

                UserInfoHelper.setGrowthValue(entity.getData().getTotal_score());

                // The course is stored before the lesson JSON downloads, so later steps can read
                // it.
                CurrentCourse.setCourse(entity.getData());
                downloadLessonJson(entity.getData().getJson_url());
            }

            @Override
            public void onFailure(String msg, int code, String jsonData) {
                if (view == null) return;
                view.hideFloatLoading();
                view.showErrorToast(TextUtils.isEmpty(msg) ? getStringRes(R.string.no_course) : msg);
                Tracker.getInstance()
                    .addParam("msg", msg)
                    .addParam("code", String.valueOf(code))
                    .send("ERROR", "get_course_info_fail");

            }
        });
    }

    public void downloadLessonJson(final String jsonUrl) {
        if (view == null) return;

        // The file name is the MD5 of the URL, so one URL always maps to one local file.
        final File jsonFile = FileUtils.getJsonFile(Md5Util.md5(jsonUrl));
        Downloader.getInstance().download(AppUtils.getContext(), jsonUrl, jsonFile.getPath(), new Downloader.DownloadCallback() {

            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
                loadLesson();
            }

            @SuppressLint("CheckResult")
            private void loadLesson() {
                // Reading and parsing run on the IO thread. The result is observed on the main
                // thread, so startImConnect and its delayed post start from there. A read or parse
                // failure ends like a failed download.
                Observable.create((ObservableEmitter<Boolean> e) ->
                    parseLesson(jsonFile, jsonUrl, e)).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(result -> onLessonParsed(result), t -> onError(new Exception(t)));
            }

            // Emits a single true without completing; any read, parse or store exception goes to
            // the error handler as a failed download.
            private void parseLesson(File jsonFile, String jsonUrl, ObservableEmitter<Boolean> e) throws Exception {
                String json = FileUtils.readFile(jsonFile);
                LessonEntity course = CommonUtils.fromJson(json, LessonEntity.class);
                LessonManager.setLesson(course);

                Tracker.getInstance()
                    .addParam("json_url", jsonUrl)
                    .addParam("lesson_info", course.toString())
                    .send("INFO", "download_json_success");
                e.onNext(true);
            }

            private void onLessonParsed(Object s) throws Exception {
                // The emitted value is ignored; only its arrival matters.
                startImConnect();
            }

            @Override
            public void onProgress(int progress, int total) {
            }

            @Override
            public void onError(Exception e) {
                // Posted to the main thread, and the view is checked inside showNetError when the
                // post runs.
                MainThreadPoster.getInstance().post(()->showNetError());
                Tracker.getInstance()
                    .addParam("json_url", jsonUrl)
                    .addParam("msg", e.getMessage())
                    .send("ERROR", "download_json_fail");
            }

            private void showNetError() {
                if (view == null) return;
                view.hideFloatLoading();
                // The retry dialog uses request code 273.
                view.showRetryDialog(getStringRes(R.string.net_not_good),
                    getStringRes(R.string.retry), 273);
            }
        });
    }

    /**
     * Called on IM success, on login failure, on the connect timeout and on detach.
     */
    private void releaseResources() {
        unregisterImListener();
        //remove timeout check
        MainThreadPoster.getInstance().removeCallbacks(imConnectProcess);
    }

    @Override
    public void detachView() {
        super.detachView();
        releaseResources();
        //remove timeout listener
        imConnectProcess.clearTimeoutListener();
    }
}
