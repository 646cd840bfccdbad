/*
 * Uploads a question photo for a QuestionPhotoView, starting from either a camera bitmap or a file
 * path. compressAndUpload saves and compresses the bitmap on an io thread and deletes the
 * uncompressed file. Back on the main thread, it checks that the compressed file exists and hands
 * its path to uploadImage. uploadImage refuses overlapping uploads through the uploading flag and
 * checks the network first. It then reports either the server URL or the local path back to the
 * view. The tracking events include the question text read from the view.
 */
package com.velnenix.student.ui.presenter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.velnenix.common.base.BasePresenter;
import com.velnenix.common.entity.ResultEntity;
import com.velnenix.common.retrofit.callback.ApiCallback;
import com.velnenix.student.api.StudentRequest;
import com.velnenix.student.entity.UploadImageEntity;
import com.velnenix.student.ui.view.QuestionPhotoView;
import com.velnenix.student.util.ReportPayloads;
import com.velnenix.track.core.Tracker;
import com.velnenix.utils.FileUtils;
import com.velnenix.utils.ImageUtils;
import com.velnenix.utils.NetworkUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class UploadPresenter extends BasePresenter<QuestionPhotoView> {

    private StudentRequest repository;
    /**
     * This flag is set at the start of uploadImage and cleared by either callback or by the
     * offline branch. A call made while it is set returns with no view callback at all, and its
     * image is not uploaded.
     */
    private boolean uploading;

    @Override
    public void attachView(QuestionPhotoView view) {
        super.attachView(view);
        repository = new StudentRequest(tag);
    }

    //上传图片
    public void uploadImage(final String path, boolean isShowLoading) {
        if (view == null) return;
        //排除两个图片上传的竞态问题
        if (uploading) {
            return;
        }
        uploading = true;
        // compressAndUpload passes false because it has already shown the loader. The hide calls
        // below run either way, so they close that earlier loader too.
        if (isShowLoading) {
            view.showFloatLoading();
        }
        // When offline, no request is made: the view gets the local path back through
        // onUploadFail, and the flag is reset at once so a retry can go through.
        if (!NetworkUtil.isNetworkAvailable()) {
            view.hideFloatLoading();
            view.onUploadFail(path);
            uploading = false;
            return;
        }
        // This wall-clock start is used to report upload_duration in milliseconds on success.
        final long startTime = System.currentTimeMillis();
        repository.uploadPhoto(path, new ApiCallback<UploadImageEntity>() {
            @Override
            public void onSuccess(ResultEntity<UploadImageEntity> entity) {
                // The flag is cleared before the view check. Otherwise an upload finishing after
                // detach would leave it set and block every later upload on this presenter.
                uploading = false;
                if (view == null) return;
                view.hideFloatLoading();
                view.onUploadSuccess(entity.getData().getUrl());

                Tracker.getInstance().addParam("path", path)
                        .addParam("question", getQuestionText())
                        .addParam("response", entity.toString())
                        .addParam("upload_duration", String.valueOf(System.currentTimeMillis() - startTime))
                        .send("INFO","upload_image_success");
            }

            @Override
            public void onFailure(String msg, int code, String traceId) {
                uploading = false;
                if (view == null) return;
                // The failure is tracked before the view is updated, but only while a view is
                // attached.
                Tracker.getInstance().addParam("path", path)
                        .addParam("msg", msg)
                        .addParam("question", getQuestionText())
                        .addParam("code", String.valueOf(code))
                        .send("INFO","upload_image_fail");
                view.hideFloatLoading();
                view.onUploadFail(path);
            }
        });
    }

    //拍照，压缩和上传
    @SuppressLint("CheckResult")
    public void compressAndUpload(Bitmap bitmap) {
        if (view == null) return;
        view.showFloatLoading();
        //压缩图片并上传
        Observable.<String>create(emitter -> compressImage(bitmap, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(String value) {
                onCompressed(value);
            }

            private void onCompressed(String value) {
                // The compressed size is tracked before the view check, so it is logged even if
                // the screen has already detached.
                Tracker.getInstance().addParam("question", getQuestionText())
                        .addParam("image_size", String.valueOf(FileUtils.getAvailableBytes(value)))
                        .send("INFO","compress_image_finish");
                if (view == null) return;
                // A missing compressed file is reported as a photo exception rather than an upload
                // failure, so onUploadFail is not called.
                if (!FileUtils.fileExists(value)) {
                    showUploadError("图片文件不存在");
                    return;
                }
                // The value false avoids showing a second loader, since the one shown at the start
                // of compressAndUpload is still up.
                uploadImage(value, false);
            }

            @Override
            public void onError(Throwable e) {
                if (view == null) return;
                showUploadError(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        });
    }

    //压缩图片
    private static void compressImage(Bitmap bitmap, ObservableEmitter<String> emitter) throws Exception {
        //保存相机图片
        String path = ImageUtils.saveBitmap(bitmap, FileUtils.randomImageName()).getPath();

        //压缩图片
        String compressPath = ImageUtils.compressImage(path);

        //删除原图
        FileUtils.deleteFile(path);

        //发送消息
        emitter.onNext(compressPath);
    }

    /**
     * This method dereferences view without a check, so it relies on its callers having checked
     * for null first, as both current callers do.
     */
    private void showUploadError(String error) {
        view.hideFloatLoading();
        view.onTakePhotoException();
        Tracker.getInstance().addParam("msg", error)
                .addParam("question", getQuestionText())
                .send("WARNING","compress_or_take_photo_fail");
    }

    /**
     * Returns an empty string when there is no view or no question, so the tracking parameters
     * never receive null from here.
     */
    private String getQuestionText() {
        //跟踪
        String qText = "";
        if (view != null && view.getQuestion() != null) {
            qText = ReportPayloads.questionToString(view.getQuestion());
        }
        return qText;
    }

    @Override
    public void detachView() {
        super.detachView();
    }
}
