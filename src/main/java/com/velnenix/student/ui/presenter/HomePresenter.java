/*
 * Presenter for the home screen that loads server config, checks for and installs app updates, and
 * follows the IM connection for the view. A successful config load runs AppConfig.init on
 * AsyncTaskRunner and then deletes the download, image and data directories. An update check shows
 * the dialog only for a newer version code, and then only when it is forced or no true flag is
 * stored under that code. Once registerImListener is called, IM states update the view and drive a
 * per-second reconnect counter through imStopped, imReconnecting and reconnectTimer. releaseIm,
 * also run by detachView, removes the listener and resets that state. attachView must run before
 * loadConfig or checkUpdate, since it creates both request objects.
 */
package com.velnenix.student.ui.presenter;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.eventbus.events.KickoutEvent;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.MessageDispatcher;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.lib_imsdk.base.listener.MessageListenerAdapter;
import com.velnenix.student.R;
import com.velnenix.student.api.StudentRequest;
import com.velnenix.student.api.UpdateRequest;
import com.velnenix.student.entity.ConfigEntity;
import com.velnenix.student.entity.UpdateEntity;
import com.velnenix.student.ui.view.UpdateView;
import com.velnenix.student.util.AppConfig;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.utils.AppUtils;
import com.velnenix.utils.Downloader;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.FileUtils;
import com.velnenix.utils.PrefsManager;
import com.velnenix.utils.async.AsyncTaskRunner;
import com.velnenix.track.core.Tracker;
import com.netease.nimlib.sdk.avchat.model.AVChatAttachment;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class HomePresenter extends BasePresenter<UpdateView> {

    /**
     * Created in attachView with the presenter's tag; until then loadConfig and checkUpdate would
     * dereference null.
     */
    private StudentRequest configRepository;
    private UpdateRequest updateRepository;
    /**
     * Assigned only when downloadUpdate actually starts a download, so detachView has something to
     * cancel.
     */
    private Downloader downloader;

    @Override
    public void attachView(UpdateView view) {
        super.attachView(view);
        configRepository = new StudentRequest(tag);
        updateRepository = new UpdateRequest(tag);
    }

    /**
     * Receives IM callbacks only between registerImListener and releaseIm.
     */
    private MessageListenerAdapter imStatusListener = new MessageListenerAdapter() {

        @Override
        public void onStateChanged(int status) {
            // States are ignored until IM is ready, and after a kick has set imStopped.
            // releaseIm clears that flag.
            if (!ImApi.isReady() || imStopped) {
                return;
            }
            // Every accepted status reaches the view before the switch, including codes the switch
            // ignores.
            view.showImStatus(status);
            switch (status) {
                case 0: // connected
                    // Toast only when this connect ends a reconnect episode, not on the first
                    // connect. The episode's counter stops with it.
                    if (imReconnecting) {
                        ToastUtils.showPositiveToast(getStringRes(R.string.im_reconnect));
                    }
                    imReconnecting = false;
                    if (reconnectTimer != null) {
                        reconnectTimer.dispose();
                    }
                    break;
                case -1: // connecting
                    if (!imReconnecting && !imStopped) {
                        if (reconnectTimer != null) {
                            reconnectTimer.dispose();
                        }
                        // Any older timer is disposed first, so one counter ticks per reconnect
                        // episode; ticks land on the main thread for the view.
                        reconnectTimer = Observable.interval(1, TimeUnit.SECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(i -> onReconnectTick(i));
                        // Later connecting states in the same episode skip this block and leave
                        // the running counter alone.
                        imReconnecting = true;
                    }
                    break;
                case 1: // auth failed
                    // Auth failure posts a kickout with the login-expired text but does not set
                    // imStopped, so later states are still handled.
                    EventBus.getDefault().post(new KickoutEvent(AppUtils.getContext().getString(R.string.login_expire)));
                    break;
                default:
                    break;
            }
        }

        private void onReconnectTick(Long aLong) throws Exception {
            // aLong is the interval count, 0 at the first tick one second after connecting began,
            // then 1, 2, and so on.
            view.showImReconnectTick(aLong);
        }

        @Override
        public void onProgress(int status, int msgType) {
            if (status == 11) { // kicked by a login on another device
                // A kick stops further state handling until releaseIm resets the flags.
                imStopped = true;
                imReconnecting = false;
                view.onOtherDeviceLogin();
            }
        }

        @Override
        public void onNimMessageReceived(MessageEntity message) {
            super.onNimMessageReceived(message);
            // Only content type 102 messages from the current teacher raise the message alert and
            // are reported.
            if (message.getContentType() == 102
                && message.getFrom().equals(CurrentCourse.getTeacherIdText())) {
                view.alertTeacherMessage();
                reportVoiceDuration(message);
            }
        }
    };

    /**
     * Tracks a voice_talk event with the call duration and sender only when the attachment is an
     * AVChatAttachment; any exception is printed and swallowed, so a malformed message cannot
     * break the listener.
     */
    private void reportVoiceDuration(MessageEntity message) {
        try {
            if (message.getAttachment() instanceof AVChatAttachment) {
                AVChatAttachment avChatAttachment = (AVChatAttachment) message.getAttachment();
                int duration = avChatAttachment.getDuration();

                EventTracker.getInstance().putParam("voice_duration", String.valueOf(duration))
                    .putParam("from_user_id", message.getFrom())
                    .track("voice_talk");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Set by a kick in onProgress and cleared only by releaseIm; while true, every state change is
     * dropped.
     */
    private boolean imStopped;
    /**
     * True from the first connecting state until a connect, a kick or releaseIm; it decides
     * whether a connect shows the reconnect toast.
     */
    private boolean imReconnecting;
    /**
     * Disposed when a connect ends the episode, and disposed and nulled in releaseIm.
     */
    private Disposable reconnectTimer;

    public void loadConfig() {
        if (view == null) return;
        configRepository.loadConfig(new ApiCallback<ConfigEntity>() {

            @Override
            public void onSuccess(ResultEntity<ConfigEntity> entity) {
                if (entity.getData() == null) return;
                // Null data saves nothing and deletes no directories.
                AsyncTaskRunner.getInstance().execute(()->saveConfig(entity));
            }

            private void saveConfig(ResultEntity<ConfigEntity> entity) {
                AppConfig.init(entity.getData());
                Map<String, String> ext = new HashMap<>();
                ext.put("result", entity.toString());
                ext.put("class", HomePresenter.class.getSimpleName());
                Tracker.getInstance().logWithExtra(ext, "INFO",
                    "get_config_success");
                // The directories are deleted only after AppConfig.init succeeded on the same
                // background task.
                FileUtils.deleteDir(FileUtils.getDownloadDir());
                FileUtils.deleteDir(FileUtils.getImgDir());
                FileUtils.deleteDir(FileUtils.getDataDir());
            }

            @Override
            public void onFailure(String msg, int code, String jsonData) {
                Map<String, String> ext = new HashMap<>();
                ext.put("code", String.valueOf(code));
                ext.put("msg", msg);
                ext.put("type", "server config fail");
                // A failed config load is only tracked, under the event name login_fail; the view
                // is not told.
                Tracker.getInstance().logWithExtra(ext,
                    "ERROR", "login_fail");
            }
        });
    }

    public void registerImListener() {
        // Must be called explicitly; attachView does not register the listener.
        MessageDispatcher.getInstance().addListener(imStatusListener);
    }

    public void checkUpdate() {
        if (view == null)return;
        updateRepository.checkUpdate(new ApiCallback<UpdateEntity>() {

            @Override
            public void onSuccess(ResultEntity<UpdateEntity> entity) {
                // Checked again because the view may have detached while the request was in
                // flight.
                if (view == null)return;
                if (entity.getData() == null) {
                    return;
                }

                int newVersion = entity.getData().getVersion_code();
                Tracker.getInstance()
                    .addParam("result", entity.toString())
                    .send("INFO", "version_update_api_success");

                // Example: version_code 42 looks up the boolean under key "42"; a stored true
                // makes showDialog false.
                final boolean showDialog = !PrefsManager.getInstance().getBoolean(String.valueOf(entity.getData().getVersion_code()));
                // Example: installed 41, server 42, not forced, "42" false shows the dialog; "42"
                // true shows nothing. A server version of 41 or lower never shows it, even when
                // forced.
                if (newVersion > AppUtils.getVersionCode()) {
                    if (entity.getData().getIs_force() || showDialog) {
                        view.showUpdate(entity.getData());
                    }
                }
            }

            @Override
            public void onFailure(String msg, int code, String jsonData) {
                Tracker.getInstance().send("ERROR", "version_update_api_error");
            }
        });
    }

    public void downloadUpdate(String url, final String packageSign) {
        //apk已存在，直接安装即可
        final String path = FileUtils.getApkPath(packageSign);
        if (FileUtils.fileExists(path)) {
            // An existing file is installed at once, with no download and no view callbacks.
            FileUtils.installApk(AppUtils.getContext(), path, packageSign);
            return;
        }

        downloader = Downloader.getInstance();
        downloader.download(AppUtils.getContext(), url, path, new Downloader.DownloadCallback(){

            @Override
            public void onStart() {
                if (view == null)return;
                Tracker.getInstance().addParam("path", path).send("INFO", "version_update_download_start");
                view.onDownloadStart();
            }

            @Override
            public void onComplete() {
                if (view != null) {
                    view.onDownloadComplete();
                }
                Tracker.getInstance()
                    .addParam("path", path)
                    .addParam("package_sign", packageSign)
                    .send("INFO", "version_update_download_completed");
                // Installs even when the view has detached meanwhile; only the view call is
                // guarded.
                FileUtils.installApk(AppUtils.getContext(), path, packageSign);
            }

            @Override
            public void onError(Exception e) {
                // The partial file is deleted so a later call does not find a file at this path
                // and install it.
                FileUtils.deleteFile(path);

                if (view != null) {
                    view.onDownloadFail();
                }
                Tracker.getInstance().addParam("message", e.getMessage())
                    .addParam("path", path)
                    .send("ERROR", "version_update_download_error");
            }

            @Override
            public void onProgress(int downloaded, int total) {
                // Sizes are truncated to tenths of a MiB. Example: 5,767,168 of 20,971,520 bytes
                // gives 55 and 200, so 5.5 and 20.0, and percent (int) 27.5 = 27.
                int currentSize = (int) (downloaded / 1024f / 1024f * 10);
                float process1M = currentSize / 10f;
                total = (int) (total / 1024f / 1024f * 10);
                float total1M = total / 10f;
                int percent = (int) (process1M * 100 / total1M);

                if (view != null) {
                    view.showDownloadProgress(percent);
                }
            }
        });
    }

    @Override
    public void detachView() {
        super.detachView();
        if (downloader != null) {
            // Stops a running download so its callbacks do not outlive the view.
            downloader.cancel();
        }
        releaseIm();
    }

    public void releaseIm() {
        // Resetting both flags and nulling the timer lets a later registerImListener start from a
        // clean state.
        MessageDispatcher.getInstance().removeListener(imStatusListener);
        imReconnecting = false;
        imStopped = false;
        if (reconnectTimer != null) {
            reconnectTimer.dispose();
            reconnectTimer = null;
        }
    }
}
