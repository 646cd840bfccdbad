package com.velnenix.imageloader.factory.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.load.engine.h;
import com.bumptech.glide.request.a.g;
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
    // A null context or a destroyed or finishing Activity ends here silently; the callback gets
    // nothing, not even onLoadFailed.
    if (!isValidContext(context)) {
      return;
    }

    buildRequestBuilder(context, url)
        .a(buildOptions())
        .a(new g() {
          @Override
          public void a(Drawable placeholder) {
            // Each override calls super before notifying the callback, so the base target's
            // handling still runs.
            super.a(placeholder);
            callback.onLoadStarted(placeholder);
          }

          @Override
          public void e() {
            super.e();
            callback.onLoadCleared();
          }

          @Override
          public void c(Drawable errorDrawable) {
            super.c(errorDrawable);
            callback.onLoadFailed(errorDrawable);
          }

          @Override
          public void b(Drawable result) {
            super.b(result);
            callback.onResourceReady(result);
          }

          // Unlike the others, this skips super and passes the resource straight to onDataReady.
          @Override
          public void a(Object resource, com.bumptech.glide.request.b.b transition) {
            callback.onDataReady(resource);
          }
        });
  }

  private f_2 buildRequestBuilder(Context context, String url) {
    f_2 builder;
    // asGif wins when both asGif and asBitmap are set; with neither, the default builder is used.
    if (asGif) {
      builder = c_2.b(context).f().a(url);
    } else if (asBitmap) {
      builder = c_2.b(context).i().a(url);
    } else {
      builder = c_2.b(context).a(url);
    }

    List transformations = new ArrayList<>();
    // Both values must be nonzero; for example radius 25 with sampling 0 skips blur entirely.
    if (blurRadius != 0 && blurSampling != 0) {
      transformations.add(new jp.wasabeef.glide.transformations.b(blurRadius, blurSampling));
    }

    // Without a cornerType, the single-argument corner transform is used.
    if (cornerRadius != 0) {
      if (cornerType != null) {
        transformations.add(new CenterCropRoundCornerTransform(cornerRadius, cornerType));
      } else {
        transformations.add(new CenterCropRoundCornerTransform(cornerRadius));
      }
    }
    // Blur, if present, precedes the corner transform in the list; an empty list leaves the
    // builder unchanged.
    if (transformations.size() > 0) {
      return builder.a(com.bumptech.glide.request.g.a(new com.bumptech.glide.load.d(transformations)));
    }

    return builder;
  }

  private com.bumptech.glide.request.g buildOptions() {
    com.bumptech.glide.request.g options = new com.bumptech.glide.request.g();

    if (centerCrop) {
      options = options.k();
    }

    // The drawable is used only when placeholderResId is 0; the same rule applies to the error
    // image below.
    if (placeholderResId != 0) {
      options = options.a(placeholderResId);
    } else if (placeholder != null) {
      options = options.a(placeholder);
    }

    if (errorResId != 0) {
      options = options.b(errorResId);
    } else if (errorDrawable != null) {
      options = options.b(errorDrawable);
    }

    // With cacheable left true, caching keeps the defaults.
    if (!cacheable) {
      options = options.c(true).b(h.b);
    }

    // Applied when either side is nonzero; e.g. 200x0 passes 0 as the height.
    if (overrideWidth != 0 || overrideHeight != 0) {
      options = options.a(overrideWidth, overrideHeight);
    }

    if (fitCenter) {
      options = options.f();
    }

    if (circleCrop) {
      options = options.h();
    }
    if (noTransform) {
      options = options.l();
    }

    return options;
  }

  private boolean isValidContext(Context context) {
    if (context == null) {
      return false;
    }

    // Skip loading into an Activity that is already destroyed or finishing.
    if (context instanceof Activity) {
      // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); older versions fall back to
      // isFinishing.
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
    // Non-Activity contexts are always accepted once they are non-null.
    return true;
  }
}
