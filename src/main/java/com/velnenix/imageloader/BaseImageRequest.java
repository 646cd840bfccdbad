/*
 * Holds the option state for one image request: context, URL, output type, placeholder and error
 * images, size override and transform settings. Subclasses read these protected fields to build
 * the real load; here load is empty and only asGif sets anything.
 */
package com.velnenix.imageloader;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.velnenix.imageloader.transform.CenterCropRoundCornerTransform;

public class BaseImageRequest implements ImageRequest {
    protected String url;
    protected Context context;

    // for glide options
    protected boolean asGif;
    protected boolean asBitmap;
    protected boolean fitCenter;
    protected boolean circleCrop;

    protected boolean noTransform;

    protected boolean centerCrop;

    /**
     * Defaults to true; when false, the Glide request skips both memory and disk caches.
     */
    protected boolean cacheable = true;


    protected int placeholderResId;
    protected Drawable placeholder;

    protected int errorResId;
    protected Drawable errorDrawable;

    protected int overrideWidth;
    protected int overrideHeight;

    protected CenterCropRoundCornerTransform.CornerType cornerType;//圆角位置
    protected int cornerRadius;
    protected int blurRadius;
    protected int blurSampling;

    public BaseImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    @Override
    public ImageRequest asGif() {
        this.asGif = true;
        return this;
    }

    @Override
    public void load(ImageCallback callback) {

    }
}
