/*
 * Runs a handwriting check for a writing board. A two-digit number is shown, and the strokes the
 * board sends over EventBus are drawn. When a stroke ends, the strokes are recognised by OCR on a
 * worker thread. InnerHandler compares each result with the shown number and then moves on to a
 * new number, finishes after three correct ones, or clears the board for another try. A one-second
 * interval started with each check gives up after about a minute and shows an error dialog that
 * can restart the check. show() starts the check and registers for events, and hide() undoes both
 * and stops recording.
 */
package com.velnenix.student.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.common.utils.ToastUtils;
import com.velnenix.common.utils.UserInfoHelper;
import com.velnenix.eventbus.events.EventCloseDetectionWidget;
import com.velnenix.eventbus.events.EventDetectionFinish;
import com.velnenix.eventbus.events.SendDetectionPathEvent;
import com.velnenix.lib_imsdk.ImApi;
import com.velnenix.lib_imsdk.base.entity.MessageEntity;
import com.velnenix.student.R;
import com.velnenix.student.detection.PathPoint;
import com.velnenix.student.detection.PathRecorder;
import com.velnenix.student.ui.customview.TrackRenderView;
import com.velnenix.student.util.CurrentCourse;
import com.velnenix.student.util.LogoutHelper;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.async.AsyncTaskRunner;
import com.velnenix.utils.DensityUtil;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.MainThreadPoster;
import com.velnenix.utils.PrefsManager;
import com.hanvon.ocr.QZOcrUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetectionBoardWidget extends BaseWidget {

    /**
     * Milliseconds used three ways: the wait before re-checking a failed immediate result, the
     * wait before the next number after a correct one, and the window in which new strokes cancel
     * a pending re-check.
     */
    private static final int IMMEDIATELY_CHECK_PERIOD = 2000;

    /**
     * Passed as Message.arg1 to say how a result was requested. CHECK_IMMEDIATELY is used right
     * after a stroke ends and gets a second chance. CHECK_WAIT is the delayed re-check, and its
     * failure is final.
     */
    private static final int CHECK_IMMEDIATELY = 0x110;
    private static final int CHECK_WAIT = 0x111;

    /**
     * Reported as the "reason" of a check_fail event: REASON_NO_PATH when no strokes arrived since
     * the check started, otherwise REASON_NOT_RIGHT.
     */
    private static final int REASON_NO_PATH = 1;
    private static final int REASON_NOT_RIGHT = 2;
    /**
     * Number of correct answers needed. mCurrentIndex counts from 0, so the match at index 2 ends
     * the check.
     */
    private static final int MAX_TOPICS = 3;
    /**
     * Points of the board's strokes for the current number, drawn by mTrackRenderView. clear()
     * empties it when the number changes or an answer is wrong.
     */
    private List<PathPoint> mPathList;
    private TrackRenderView mTrackRenderView;
    private TextView mTvTopic;
    private int mCurrentIndex;
    private String mTopic;
    private Disposable mDisposable;
    /**
     * Time of the last stroke end, used to tell whether newly arriving strokes fall inside the
     * re-check window.
     */
    private long mActionUpTime;
    /**
     * Set when any path event arrives after startDetection; it picks the failure reason on
     * timeout.
     */
    private boolean haveCallbackPath;

    /**
     * Counts restarts from the timeout dialog. From two on, that dialog's retry text is empty.
     */
    private int mRetryTime;

    /**
     * Timeout measured in ticks of the one-second interval.
     */
    private static final int TIME_OUT_DURATION = 60;

    /**
     * The delayed second check. It is posted after a failed immediate check and removed when new
     * strokes come in or the number changes.
     */
    private Runnable mCheckResultRunnable = () -> checkResult(CHECK_WAIT);

    /**
     * Holds the widget weakly so queued OCR results do not keep it reachable. A message for a
     * collected widget is dropped.
     */
    private static class InnerHandler extends Handler {
        private WeakReference<DetectionBoardWidget> reference;

        public InnerHandler(WeakReference<DetectionBoardWidget> reference) {
            this.reference = reference;
        }

        @Override
        public void handleMessage(Message msg) {
            DetectionBoardWidget detectionBoardWidget = reference.get();
            if (detectionBoardWidget == null) {
                return;
            }
            super.handleMessage(msg);
            String result = (String) msg.obj;
            int currentStatus = msg.arg1;
            // On a match at the last number, the timeout and board are released and the success
            // dialog is shown. Before the last number, the index advances and a new number appears
            // after the delay. Example: with mCurrentIndex 2, 2 >= 3 - 1, so the check finishes.
            if (detectionBoardWidget.mTopic.equals(result)) {
                if (detectionBoardWidget.mCurrentIndex >= MAX_TOPICS - 1) {
                    detectionBoardWidget.releaseInternal();
                    detectionBoardWidget.stopRecordTrack();
                    detectionBoardWidget.showBoardOkDialog();
                } else {
                    // 测试正确
                    ToastUtils.showSuccessToast(detectionBoardWidget.mContext.getString(R.string.write_right));
                    detectionBoardWidget.mCurrentIndex++;
                    MainThreadPoster.getInstance().postDelayed(detectionBoardWidget::randomTopic, IMMEDIATELY_CHECK_PERIOD);
                }
            } else {
                // 立即检查未通过时，延时再检查一次
                if (currentStatus == CHECK_IMMEDIATELY) {
                    // Returning here skips the failure toast and keeps the strokes, so the delayed
                    // check sees anything added meanwhile.
                    MainThreadPoster.getInstance().postDelayed(detectionBoardWidget.mCheckResultRunnable, IMMEDIATELY_CHECK_PERIOD);
                    return;
                }
                // 测试错误
                ToastUtils.showFailureToast(detectionBoardWidget.mContext.getString(R.string.write_again));
                // Wipes the drawn strokes so the same number is written again from scratch.
                detectionBoardWidget.clear();
            }
        }
    }

    private final InnerHandler innerHandler;

    public DetectionBoardWidget(Context context, ViewGroup container) {
        super(context, container);
        mTrackRenderView = findView(R.id.track_render_view);
        // Sizes the drawing area to the screen width less 30dp, with a fixed height-to-width
        // ratio. The cast requires the view to sit in a LinearLayout.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTrackRenderView.getLayoutParams();
        layoutParams.width = DensityUtil.getScreenWidth(mContext) - DensityUtil.dp2px(mContext, 30.0F);
        layoutParams.height = (int) (layoutParams.width * 0.5713987F);
        mTrackRenderView.setLayoutParams(layoutParams);
        mTvTopic = findView(R.id.tv_topic);
        mPathList = new ArrayList<>();
        innerHandler = new InnerHandler(new WeakReference<>(this));
    }

    /**
     * Resets progress to the first number and starts recording and the timeout. A retry from the
     * timeout dialog also comes through here.
     */
    private void startDetection() {
        mCurrentIndex = 0;
        randomTopic();
        EventTracker.getInstance().track("pad_check");
        haveCallbackPath = false;
        startRecordTrack(CHECK_WAIT);
        // A start while one runs (show() again while shown) replaces the old timeout.
        releaseInternal();
        // interval emits 0 after one second and then counts up, so tick 60 arrives about a minute
        // in. Correct answers do not reset this timer, so all three numbers must be written within
        // that time.
        mDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(aLong -> {
            if (aLong >= TIME_OUT_DURATION) {
                stopRecordTrack();
                showBoardExceptionDialog();
                releaseInternal();
            }
        });
    }

    /**
     * Stops the timeout if it is still running and empties the board. A timer that is already
     * disposed is skipped, so repeated calls only clear again.
     */
    private void releaseInternal() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        clear();
    }

    @Override
    public void show() {
        super.show();
        startDetection();
        // Paired with unregister in hide(). show() may run again while shown, so register once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressLint("DefaultLocale")
    private void randomTopic() {
        Random random = new Random();
        mTopic = String.valueOf(random.nextInt(90) + 10);
        mTopic = mTopic.replace("8", "1");
        mTopic = mTopic.replace("9", "6");
        mTopic = mTopic.replace("4", "2");
        mTvTopic.setText(mTopic);
        removeRunnable();
        clear();
    }

    private void removeRunnable() {
        MainThreadPoster.getInstance().removeCallbacks(mCheckResultRunnable);
    }

    private void clear() {
        mPathList.clear();
        mTrackRenderView.setList(mPathList);
    }

    /**
     * Runs on the main thread for each batch of board points. Points arriving within the re-check
     * window after a stroke end cancel the pending delayed check, because the drawing is still
     * changing. A batch ending in a point of type 3 starts an immediate check of everything drawn
     * so far.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePath(SendDetectionPathEvent<PathPoint> event) {
        haveCallbackPath = true;
        if (System.currentTimeMillis() - mActionUpTime <= IMMEDIATELY_CHECK_PERIOD) {
            removeRunnable();
        }

        List<PathPoint> pathList = event.getPathList();
        mPathList.addAll(pathList);
        mTrackRenderView.setList(mPathList);
        if (isActionUp()) {
            mActionUpTime = System.currentTimeMillis();
            checkResult(CHECK_IMMEDIATELY);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseWhenToggleClassMode(EventCloseDetectionWidget closeEvent) {
        onDetectionFinish();
    }

    /**
     * True when the newest point has type 3; false on an empty list.
     */
    private boolean isActionUp() {
        return mPathList.size() != 0 && mPathList.get(mPathList.size() - 1).getType() == 3;
    }

    /**
     * 在后台识别书写内容，并把结果和检查方式交给 innerHandler
     */
    private void checkResult(int currentStatus) {
        // The worker reads a copy, as strokes keep arriving and clear() empties the list on the
        // main thread.
        List<PathPoint> points = new ArrayList<>(mPathList);
        AsyncTaskRunner.getInstance().execute(() -> {
            // An empty copy sends no message, so no toast or re-check follows.
            if (points.size() == 0) {
                return;
            }
            // 调用OCR接口识别书写内容
            String result = QZOcrUtils.RecgText(PathRecorder.toPointArray(points)
                    , 14335
                    , 8191
                    , mTopic);
            // Hands the result, and how it was requested, to innerHandler, whose thread runs the
            // comparison.
            Message message = innerHandler.obtainMessage();
            message.obj = result;
            message.arg1 = currentStatus;
            message.sendToTarget();
        });
    }

    /**
     * Undoes show() by stopping events, the timeout and recording. When no user is logged in, the
     * board is also disconnected.
     */
    @Override
    public void hide() {
        super.hide();
        EventBus.getDefault().unregister(this);
        releaseInternal();
        stopRecordTrack();
        if (!LogoutHelper.isLoggedIn()) {
            disconnectBoard();
        }
    }

    /**
     * Success dialog. Its cancel action ends the check through onDetectionFinish.
     */
    private void showBoardOkDialog() {
        DialogManager.getInstance().show(mContext, getString(R.string.borad_ok_go_study), getString(R.string.go_study), new AbstractDialogListener() {
            @Override
            public void onCancel() {
                onDetectionFinish();
            }
        });
        EventTracker.getInstance().track("check_success");
    }

    /**
     * Shared end path for success, the close event and the timeout dialog's OK. It hides the
     * widget, then tells subscribers the check is over.
     */
    private void onDetectionFinish() {
        hide();
        EventBus.getDefault().post(new EventDetectionFinish());
    }

    /**
     * Timeout dialog: cancel counts a retry and restarts through startDetection, while OK ends the
     * check and calls closeBLEDialog. The cancel text is empty once mRetryTime reaches 2, and the
     * OK label depends on login state. The failure is tracked, and an alert is sent afterwards.
     */
    private void showBoardExceptionDialog() {
        DialogManager.getInstance().show(mContext, getString(R.string.board_exception),
                mRetryTime >= 2 ? "" : getString(R.string.detection_again),
                getString(LogoutHelper.isLoggedIn() ? R.string.go_study : R.string.exit), new AbstractDialogListener() {
                    @Override
                    public void onCancel() {
                        mRetryTime++;
                        startDetection();
                    }

                    @Override
                    public void onOk() {
                        onDetectionFinish();
                        closeBLEDialog();
                    }
                }).setOkBackground(R.drawable.btn_dialog_blue_bg);
        int reason = !haveCallbackPath ? REASON_NO_PATH : REASON_NOT_RIGHT;
        EventTracker.getInstance().putParam("reason", reason).track("check_fail");
        sendAlertMessage();
    }

    /**
     * Reports the board failure as an IM alert carrying the student and lesson ids, only for a
     * logged-in user. It then logs the sent message and its id.
     */
    private void sendAlertMessage() {
        if (!LogoutHelper.isLoggedIn()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("alert_type", 17);
        params.put("student_id", UserInfoHelper.getUserId());
        params.put("lesson_id", CurrentCourse.getLessonId());
        MessageEntity alarmEntity = ReportPayloads.buildEventMessage(1052
                , "alert_submit_server", params, PrefsManager.getInstance().getUserIdString(), CurrentCourse.getServerTag());
        String msgId = ImApi.sendMessage(alarmEntity);
        Tracker.getInstance().addParam("message", alarmEntity.toString()).addParam("msgId", msgId).send("ERROR", "board_exception_alert_server");
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.widget_detection_board;
    }

    /**
     * Back is blocked only while a user is logged in.
     */
    @Override
    public boolean disableBack() {
        return LogoutHelper.isLoggedIn();
    }
}
