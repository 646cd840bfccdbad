/*
 * Static Glide wrappers. They load a URL into an ImageView, hand a decoded Bitmap to a
 * LoadCallback, or warm the cache. isLongBitmap checks a bitmap against MAX_TEXTURE_SIZE.
 */
package com.velnenix.imageloader.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 图片加载工具（Glide）
 */
public class ImageLoaderHelper {

    /**
     * 硬件加速层的最大纹理尺寸，超过时按长图处理
     */
    private static final int MAX_TEXTURE_SIZE = 4096;

    /**
     * The placeholder is also shown when the load fails.
     */
    public static void load(Context context, ImageView imageView, String url, int placeholderRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(placeholderRes).into(imageView);
    }

    public static void load(Context context, ImageView imageView, String url) {
        // Unlike the four-argument overload, this one sets no placeholder or error image.
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Loads the bitmap at its original size and hands it to the callback.
     */
    public static void load(Context context, String url, final LoadCallback callback) {
        // The no-argument CustomTarget asks Glide for the image's original size, so a very large
        // image arrives whole.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // onFailed takes no argument, so the callback is not given the cause of the
                // failure.
                callback.onFailed();
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 预加载到 Glide 缓存
     */
    public static void preload(Context context, String url) {
        // Fetches and caches the image without binding it to any view or target.
        Glide.with(context).load(url).preload();
    }

    public static boolean isLongBitmap(Bitmap bitmap) {
        // The longer side decides the result. A 5000×300 bitmap gives 5000 > 4096, so it is true.
        // A bitmap of exactly 4096 on its longer side is false.
        return Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_TEXTURE_SIZE;
    }

    public interface LoadCallback {
        void onLoaded(Bitmap bitmap);

        void onFailed();
    }
}
