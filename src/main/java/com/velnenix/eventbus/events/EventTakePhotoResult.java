/*
 * Reports a photo result: the image URL plus whether its upload succeeded, both fixed at
 * construction and read back through getters.
 */
package com.velnenix.eventbus.events;

/**
 * 拍照结果通知事件
 *
 */
public class EventTakePhotoResult {
    private String imageUrl;
    private boolean isUploadSuccess;

    public EventTakePhotoResult(String imageUrl, boolean isUploadSuccess) {
        this.imageUrl = imageUrl;
        this.isUploadSuccess = isUploadSuccess;
    }

    public boolean isUploadSuccess() {
        return isUploadSuccess;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
