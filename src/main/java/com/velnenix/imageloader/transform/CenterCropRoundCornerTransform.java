/*
 * A Glide BitmapTransformation that first centre-crops the bitmap to the requested size and then
 * rounds the chosen corners by one radius. equals, hashCode and updateDiskCacheKey all depend on
 * radius and cornerType, so Glide treats each pair as a distinct transformation in its memory and
 * disk caches.
 */
package com.velnenix.imageloader.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * 先居中裁剪，再切圆角（全部圆角或指定位置的圆角）
 */
public class CenterCropRoundCornerTransform extends BitmapTransformation {
    private static final String ID = "com.velnenix.imageloader.transform.CenterCropRoundCornerTransform";

    /**
     * 圆角位置
     */
    public enum CornerType {
        ALL, TOP, BOTTOM, LEFT, RIGHT
    }

    private final int radius;
    private final CornerType cornerType;

    public CenterCropRoundCornerTransform(int radius) {
        this(radius, CornerType.ALL);
    }

    public CenterCropRoundCornerTransform(int radius, CornerType cornerType) {
        this.radius = radius;
        this.cornerType = cornerType;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Cropping comes first, so the corners are rounded on the final output size rather than on
        // the source bitmap.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        boolean top = cornerType == CornerType.ALL || cornerType == CornerType.TOP;
        boolean bottom = cornerType == CornerType.ALL || cornerType == CornerType.BOTTOM;
        boolean left = cornerType == CornerType.ALL || cornerType == CornerType.LEFT;
        boolean right = cornerType == CornerType.ALL || cornerType == CornerType.RIGHT;
        // The four radii go in the order top-left, top-right, bottom-right, bottom-left. Example:
        // TOP gives radius, radius, 0, 0. LEFT gives radius, 0, 0, radius. ALL sets every side
        // flag, so all four corners get radius.
        return TransformationUtils.roundedCorners(pool, cropped,
                top || left ? radius : 0, top || right ? radius : 0,
                bottom || right ? radius : 0, bottom || left ? radius : 0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CenterCropRoundCornerTransform
                && ((CenterCropRoundCornerTransform) o).radius == radius
                && ((CenterCropRoundCornerTransform) o).cornerType == cornerType;
    }

    @Override
    public int hashCode() {
        // Two equal transformations give the same value. For example, radius 8 with ALL gives
        // ID.hashCode() + 80 + 0.
        return ID.hashCode() + radius * 10 + cornerType.ordinal();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key joins ID, the radius and the enum name, for example ID + "8TOP". This keeps
        // disk-cached results for different settings apart.
        messageDigest.update((ID + radius + cornerType).getBytes(Charset.forName("UTF-8")));
    }
}
