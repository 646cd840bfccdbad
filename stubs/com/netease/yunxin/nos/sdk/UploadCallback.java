// Stand-in for NetEase's NOS upload SDK (com.netease.yunxin.nos.sdk), which no registry serves: the
// outcome of one upload, each call with the tag the upload was given.
package com.netease.yunxin.nos.sdk;

public interface UploadCallback {

    void onProgress(Object tag, long current, long total);

    void onSuccess(Object tag, String url);

    void onFailure(Object tag, int code, String response);

    void onCanceled(Object tag);
}
