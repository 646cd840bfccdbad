/*
 * Receives the stages of an image load; T is the type handed to onDataReady once the data arrives.
 */
package com.velnenix.imageloader;

import android.graphics.drawable.Drawable;

public interface ImageCallback<T> {
    void onLoadCleared();

    void onResourceReady(Drawable result);

    void onDataReady(T result);

    void onLoadStarted(Drawable placeholderDrawable);

    void onLoadFailed(Drawable errorDrawable);
}
