/*
 * Runs the photo capture flow for one question. The constructor announces camera use on the event
 * bus, hides the main video and contact-teacher entry, and asks for camera permission, showing a
 * one-time notice first. Once permission is granted, startCameraPreview builds a fresh
 * CameraPreviewManager in the container. After storage permission the user captures a photo,
 * CameraControls previews it, and a commit hands the bitmap to UploadPresenter. Upload and camera
 * callbacks store the outcome, and detachView releases the camera, restores the hidden views,
 * recycles the bitmap and posts the end event plus the final result.
 */
package com.velnenix.student.ui.widget;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.velnenix.common.dialog.DialogManager;
import com.velnenix.common.dialog.listener.AbstractDialogListener;
import com.velnenix.eventbus.events.EventTakePhotoResult;
import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.lib_camera.manager.CameraCallback;
import com.velnenix.lib_camera.manager.CameraPreviewManager;
import com.velnenix.lib_camera.manager.ShakeDetector;
import com.velnenix.lib_camera.ui.customview.FocusView;
import com.velnenix.student.R;
import com.velnenix.student.entity.PracticeEntity;
import com.velnenix.student.ui.activity.MainActivity;
import com.velnenix.student.ui.presenter.UploadPresenter;
import com.velnenix.student.ui.view.QuestionPhotoView;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.student.util.camera.CameraControls;
import com.velnenix.student.util.camera.CameraRotator;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.SettingsUtil;
import com.velnenix.utils.EventTracker;
import com.velnenix.utils.PrefsManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class TakePhotoWidget extends BaseWidget implements CameraCallback, ShakeDetector.ShakeObserver, QuestionPhotoView, CameraControls.ActionListener {

    /**
     * Null until camera permission is granted; each startCameraPreview replaces it, and
     * onTakePhoto treats null as "permission not yet granted".
     */
    private CameraPreviewManager mCameraPreviewManager;
    private UploadPresenter mPresenter;
    /**
     * Set in onPause only when a preview exists, and cleared once onCameraResume has resumed the
     * camera.
     */
    private boolean isPause;

    private ViewGroup mPhotoContainer;
    private FocusView mFocusView;

    /**
     * Last captured photo: onCommit uploads it, and detachView recycles it.
     */
    private Bitmap mBitmap;
    private CameraControls mTakePhotoFunctionManager;
    private CameraRotator mRotateHelper;
    private PracticeEntity.QuestionsBean mQuestionsBean;
    /**
     * mImageUrl and isUploadSuccess are written only through setFinishResult and are posted in
     * EventTakePhotoResult when the widget detaches.
     */
    private String mImageUrl;
    private boolean isUploadSuccess;
    /**
     * Set by onProcessTimeout before a forced commit, so a later upload failure or capture error
     * closes the widget instead of offering a retry.
     */
    private boolean isProcessTimeout;


    public TakePhotoWidget(Context context, ViewGroup rootView) {
        super(context, rootView);
        // Paired with the END_USE_CAMERA event posted in detachView.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ON_TAKE_PHOTO_START_USE_CAMERA));
        mPresenter = new UploadPresenter();
        // The presenter reports back through this widget's QuestionPhotoView callbacks,
        // onUploadSuccess and onUploadFail.
        mPresenter.attachView(this);
        mRotateHelper = new CameraRotator(mRootView);
        mTakePhotoFunctionManager = new CameraControls(mRootView, this);
        mFocusView = findView(R.id.view_focus);
        mPhotoContainer = findView(R.id.take_photo_layout);

        // 隐藏摄像头
        toggleMainVideoVisible(false);
        toggleContactTeacherEnterVisible(false);
        checkPermissionAndWarnDialog();
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        // May be null; recordActionLog checks for that before logging.
        mQuestionsBean = (PracticeEntity.QuestionsBean) getParcelable("key_question_entity");
    }

    @Override
    public void show() {
        super.show();
        EventTracker.getInstance().trackWithParams("photo_enter", ReportPayloads.buildQuestionIds(mQuestionsBean));
        recordActionLog("enter_photo");
    }


    private void checkPermissionAndWarnDialog() {
        // After the notice has been shown once, the request is posted to the container's queue, so
        // it runs on the UI thread after the current work finishes.
        if (PrefsManager.getInstance().isShowCameraDialog()) {
            mPhotoContainer.post(this::requestCameraPermission);
            return;
        }
        // The flag is stored before the dialog opens, so later constructions skip straight to the
        // permission request.
        PrefsManager.getInstance().setShowCameraDialog();
        DialogManager.getInstance().showDialog(mContext, getString(R.string.privacy_title),getString(R.string.camera_rotate_phone),
                getString(R.string.camera_know), 1, new AbstractDialogListener() {
                    @Override
                    public void onCancel() {
                        // The permission request starts from the dialog's onCancel callback, not
                        // from onOk.
                        requestCameraPermission();
                    }
                });
    }

    @SuppressLint("CheckResult")
    private void requestCameraPermission() {
        Activity activity = getActivity();
        // A finishing or destroyed activity cannot host the permission request, so nothing
        // happens.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // RxPermissions needs a FragmentActivity, so the host is cast to MainActivity.
        RxPermissions rxPermissions = new RxPermissions((MainActivity) activity);
        rxPermissions.request(Manifest.permission.CAMERA)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(granted -> {
                    // Denial leads to a guide dialog; either choice in it closes the widget.
                    if (granted) {
                        startCameraPreview();
                    } else {
                        showPermissionGuideDialog();
                    }
                });
    }

    private void showPermissionGuideDialog() {
        DialogManager.getInstance().showDialog(mContext, "", mContext.getString(R.string.camera_permission_refuse),
                mContext.getString(R.string.cancel), getString(R.string.camera_go_setting), 0, new AbstractDialogListener() {
                    @Override
                    public void onCancel() {
                        // Cancel closes the widget without opening settings.
                        detachView();
                        recordRefuseDialogActionLog("cancel");
                    }

                    @Override
                    public void onOk() {
                        recordRefuseDialogActionLog("go_setting");
                        // Settings are opened before detaching, so the result event is still
                        // posted after the settings screen launches.
                        SettingsUtil.openAppSettings(mContext, true);
                        detachView();
                    }
                });
    }

    private void recordRefuseDialogActionLog(String action) {
        Tracker.getInstance().addParam("action", action)
                .send("WARNING", "take_photo_permission_refuse");
    }


    // 暂停后恢复相机预览（未显示拍摄结果时）
    private void onCameraResume() {
        // Resumes only if the camera was paused, exists, and no captured photo is on screen; while
        // a photo is previewed, the camera stays paused so the image is not replaced.
        if (mCameraPreviewManager != null && isPause && !mTakePhotoFunctionManager.isPreviewShown()) {
            try {
                mCameraPreviewManager.setCameraListener(this);
                mCameraPreviewManager.scheduleSensorStart();
                mTakePhotoFunctionManager.turnOffLight(mCameraPreviewManager);
                mCameraPreviewManager.resumePreview();
                isPause = false;
            } catch (Exception e) {
                e.printStackTrace();
                // If resuming fails, the preview is rebuilt from scratch, which replaces the
                // manager and registers the listeners again.
                startCameraPreview();
            }

        }
    }

    @Override
    public void onTakePhotoFinish(Bitmap bitmap) {
        // The bitmap is kept for onCommit; onRetake later returns the controls to state 272.
        mBitmap = bitmap;
        mTakePhotoFunctionManager.showPreview(mBitmap);
        mTakePhotoFunctionManager.onPreviewStateChanged(273);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onTakePhoto() {
        mTakePhotoFunctionManager.turnOffLight(mCameraPreviewManager);
        // Without a manager there is no preview to capture from, so camera permission is requested
        // again instead.
        if (mCameraPreviewManager == null) {
            requestCameraPermission();
        } else {
            RxPermissions rxPermissions = new RxPermissions((FragmentActivity) getActivity());
            // Storage permission is requested on every capture; denial shows a toast and sends a
            // warning log without taking a photo.
            rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            mCameraPreviewManager.requestTakePhoto();
                        } else {
                            showToast(getString(R.string.camera_sd_write_permission_refuse));
                            Tracker.getInstance().send("WARNING", "take_photo_sd_card_refuse");
                        }
                    });
        }
    }

    @Override
    public void onCommit() {
        // A commit with nothing captured is ignored.
        if (mBitmap == null) {
            return;
        }
        mPresenter.compressAndUpload(mBitmap);
    }

    @Override
    public void onClose() {
        EventTracker.getInstance().trackWithParams("photo_close",ReportPayloads.buildQuestionIds(mQuestionsBean));
        detachView();
    }

    @Override
    public void onRetake() {
        mTakePhotoFunctionManager.onPreviewStateChanged(272);
        // Clears any earlier result, so a retake that is then closed reports failure with no URL.
        setFinishResult(false, null);
        startCameraPreview();
        EventTracker.getInstance().trackWithParams("photo_retake",ReportPayloads.buildQuestionIds(mQuestionsBean));
    }

    @Override
    public void onLightClick() {
        mTakePhotoFunctionManager.toggleLight(mCameraPreviewManager);
    }

    @Override
    public void onResume() {
        super.onResume();
        onCameraResume();
    }

    private void startCameraPreview() {
        // The old preview, null on the first call, is removed first so the container holds one
        // preview; index 0 draws it behind the focus view and the other siblings.
        mPhotoContainer.removeView(mCameraPreviewManager);
        mCameraPreviewManager = new CameraPreviewManager(mContext);
        mCameraPreviewManager.setFocusView(mFocusView);
        mPhotoContainer.addView(mCameraPreviewManager, 0);

        // The shake detector is a single shared instance, and this widget becomes its observer
        // each time a preview starts.
        ShakeDetector.getInstance().setObserver(this);
        mCameraPreviewManager.setCameraListener(this);
        mCameraPreviewManager.scheduleSensorStart();
    }

    @Override
    public void onBrightnessCallback(boolean isBright) {
        // Brightness reported by the camera drives the flash button state.
        mTakePhotoFunctionManager.onFlashStateChanged(isBright);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Listener removal, light off and sensor reset happen only when a preview exists;
        // otherwise isPause stays false and onResume does nothing.
        if (mCameraPreviewManager != null) {
            mCameraPreviewManager.setCameraListener(null);
            mTakePhotoFunctionManager.turnOffLight(mCameraPreviewManager);
            mCameraPreviewManager.stopSensorAndReset();
            isPause = true;
        }
    }

    public void onPhoneRotate(int rotation, int containerWidth, int containerHeight) {
        // Only the rotation and the container width reach the rotator.
        mRotateHelper.rotateViews(rotation, containerWidth);
    }

    @Override
    public void detachView() {
        // Every cleanup step is inside one try, so an exception skips the steps after it,
        // including the two event posts.
        super.detachView();
        try {
            if (mCameraPreviewManager != null) {
                // 释放资源
                mCameraPreviewManager.releaseResources();
            }
            if (mRotateHelper != null) {
                mRotateHelper.release();
            }
            mPresenter.detachView();
            // 显示摄像头
            toggleMainVideoVisible(true);
            toggleContactTeacherEnterVisible(true);


            // isRecycled is checked first so a bitmap already recycled is not recycled again.
            if (mBitmap != null && !mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            hideFloatLoading();
            DialogManager.getInstance().dismiss();
            EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ON_TAKE_PHOTO_END_USE_CAMERA));
            // Carries the URL and flag from setFinishResult, so it reports false and null unless
            // onUploadSuccess ran.
            EventBus.getDefault().post(new EventTakePhotoResult(mImageUrl, isUploadSuccess));
            recordActionLog("exit_photo");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void recordActionLog(String action) {
        // With no question loaded, no action log is sent.
        if (getQuestion() == null) {
            return;
        }
        Tracker.getInstance().addParam("question", getQuestion().toString()).send("INFO", action);
    }

    @Override
    public PracticeEntity.QuestionsBean getQuestion() {
        return mQuestionsBean;
    }

    @Override
    public void onUploadSuccess(String imageUrl) {
        // The result is stored before detachView so the posted event carries the uploaded URL.
        setFinishResult(true, imageUrl);
        detachView();
    }

    @Override
    public void onUploadFail(String path) {
        // A failure is tracked and clears the result; under a timeout the widget closes, otherwise
        // a dialog offers to upload the same path again.
        ReportPayloads.trackAnswerType("fail_order", getQuestion());
        setFinishResult(false, null);
        if (isProcessTimeout) {
            isProcessTimeout = false;
            detachView();
        } else {
            DialogManager.getInstance().showDialog(mContext, "", getString(R.string.image_upload_fail), getString(R.string.back),
                    getString(R.string.retry_upload), 1, new AbstractDialogListener() {
                        @Override
                        public void onOk() {
                            mPresenter.uploadImage(path, true);
                        }
                    });
        }
    }

    @Override
    public void onTakePhotoException() {
        // A capture error during a timeout closes the widget; otherwise it shows a toast and
        // restarts the preview through onRetake.
        if (isProcessTimeout) {
            isProcessTimeout = false;
            detachView();
        } else {
            showErrorToast(mContext.getString(R.string.take_photo_exception));
            onRetake();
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

    private void setFinishResult(boolean isUploadSuccess, String imageUrl) {
        this.isUploadSuccess = isUploadSuccess;
        this.mImageUrl = imageUrl;
    }

    /**
     * 处理超时：如果有照片则直接调用{@link #onCommit() } ,如果没有照片就消失该界面。
     * 如果在上传成功和失败后，判断超时标识{@link #isProcessTimeout}为true,则消失该界面。
     */
    public void onProcessTimeout() {
        // Only a photo already on screen is committed; with no preview the widget closes at once,
        // reporting whatever result was stored.
        if (mTakePhotoFunctionManager != null && mTakePhotoFunctionManager.isPreviewShown()) {
            isProcessTimeout = true;
            onCommit();
        } else {
            detachView();
        }
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.widget_take_photo;
    }
}
