package com.velnenix.lib_camera.manager;

import android.graphics.Bitmap;

/**
 * 相机拍照回调
 *
 */
public interface CameraCallback {
    /**
     * 拍照回调
     */
    void onTakePhotoFinish(Bitmap bitmap);

    /**
     * 是否光线不足回调
     */
    void onBrightnessCallback(boolean isDark);
}
