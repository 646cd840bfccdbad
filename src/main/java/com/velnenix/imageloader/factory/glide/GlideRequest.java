/*
 * Turns the option fields of BaseImageRequest into a Glide load and relays Glide's target
 * lifecycle to an ImageCallback. load first checks that the context can still host a load, then
 * buildRequestBuilder picks the resource type and adds blur and round-corner bitmap transforms,
 * buildOptions layers crop, placeholder, error, cache and size settings on top, and an anonymous
 * target forwards each event to the callback.
 */
package com.velnenix.imageloader.factory.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.velnenix.imageloader.BaseImageRequest;
import com.velnenix.imageloader.ImageCallback;
import com.velnenix.imageloader.transform.CenterCropRoundCornerTransform;

import java.util.ArrayList;
import java.util.List;

public class GlideRequest extends BaseImageRequest {
  public GlideRequest(Context context, String url) {
    super(context, url);
  }

  @Override
  public void load(final ImageCallback callback) {
    // Returns without touching the callback, so callers get no failure event for a null or
    // destroyed Activity context.
    if (!isValidContext(context)) {
      return;
    }

    buildRequestBuilder(context, url)
        .apply(buildOptions())
        .into(new SimpleTarget() {
          @Override
          public void onLoadStarted(Drawable placeholder) {
            super.onLoadStarted(placeholder);
            callback.onLoadStarted(placeholder);
          }

          // Target teardown is reported to the callback as onLoadCleared.
          @Override
          public void onDestroy() {
            super.onDestroy();
            callback.onLoadCleared();
          }

          @Override
          public void onLoadFailed(Drawable errorDrawable) {
            super.onLoadFailed(errorDrawable);
            callback.onLoadFailed(errorDrawable);
          }

          // Glide's cleared event is forwarded to callback.onResourceReady with the drawable Glide
          // passes here.
          @Override
          public void onLoadCleared(Drawable result) {
            super.onLoadCleared(result);
            callback.onResourceReady(result);
          }

          // The loaded resource goes to onDataReady as an untyped Object; its runtime type follows
          // the builder: a GifDrawable for asGif, a Bitmap for asBitmap, otherwise a Drawable.
          @Override
          public void onResourceReady(Object resource, com.bumptech.glide.request.transition.Transition transition) {
            callback.onDataReady(resource);
          }
        });
  }

  private RequestBuilder buildRequestBuilder(Context context, String url) {
    RequestBuilder builder;
    // asGif wins over asBitmap when both are set; with neither, Glide decodes to a Drawable.
    if (asGif) {
      builder = Glide.with(context).asGif().load(url);
    } else if (asBitmap) {
      builder = Glide.with(context).asBitmap().load(url);
    } else {
      builder = Glide.with(context).load(url);
    }

    List transformations = new ArrayList<>();
    // Blur needs both values nonzero: a radius of 25 with sampling 1 adds a blur, while 25 with
    // sampling 0 skips it.
    if (blurRadius != 0 && blurSampling != 0) {
      transformations.add(new jp.wasabeef.glide.transformations.BlurTransformation(blurRadius, blurSampling));
    }

    // Corners are rounded only for a nonzero radius; without a corner type the single-argument
    // constructor is used.
    if (cornerRadius != 0) {
      if (cornerType != null) {
        transformations.add(new CenterCropRoundCornerTransform(cornerRadius, cornerType));
      } else {
        transformations.add(new CenterCropRoundCornerTransform(cornerRadius));
      }
    }
    // The transforms are wrapped in one MultiTransformation that runs them in list order, so an
    // image is blurred before its corners are cut.
    if (transformations.size() > 0) {
      return builder.apply(com.bumptech.glide.request.RequestOptions.bitmapTransform(new com.bumptech.glide.load.MultiTransformation(transformations)));
    }

    return builder;
  }

  /**
   * Each set flag adds one Glide option; for placeholder and error a nonzero resource ID takes
   * precedence, so a drawable is used only when its ID is 0.
   */
  private com.bumptech.glide.request.RequestOptions buildOptions() {
    com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();

    if (centerCrop) {
      options = options.centerCrop();
    }

    if (placeholderResId != 0) {
      options = options.placeholder(placeholderResId);
    } else if (placeholder != null) {
      options = options.placeholder(placeholder);
    }

    if (errorResId != 0) {
      options = options.error(errorResId);
    } else if (errorDrawable != null) {
      options = options.error(errorDrawable);
    }

    if (!cacheable) {
      options = options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE);
    }

    // Applied when at least one of width or height is set; both values go to Glide as they stand.
    if (overrideWidth != 0 || overrideHeight != 0) {
      options = options.override(overrideWidth, overrideHeight);
    }

    if (fitCenter) {
      options = options.fitCenter();
    }

    if (circleCrop) {
      options = options.circleCrop();
    }
    if (noTransform) {
      options = options.dontTransform();
    }

    return options;
  }

  /**
   * Treats a null context, or an Activity that can no longer host a load, as unusable; Glide.with
   * rejects a destroyed Activity with an exception.
   */
  private boolean isValidContext(Context context) {
    if (context == null) {
      return false;
    }

    // Skip loading into an Activity that is already destroyed or finishing.
    if (context instanceof Activity) {
      // isDestroyed exists only from API 17, so older devices fall back to isFinishing, which
      // turns true as soon as finish has been called.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
        if (((Activity) context).isDestroyed()) {
          return false;
        }
      } else {
        if (((Activity) context).isFinishing()) {
          return false;
        }
      }
    }
    return true;
  }
}
