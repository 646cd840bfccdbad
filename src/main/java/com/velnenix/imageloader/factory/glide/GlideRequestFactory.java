/*
 * Glide-backed factory: init does nothing, and each newRequest call builds a fresh GlideRequest
 * for the given context and URL.
 */
package com.velnenix.imageloader.factory.glide;

import android.content.Context;

import com.velnenix.imageloader.ImageRequest;
import com.velnenix.imageloader.factory.RequestFactory;

public class GlideRequestFactory implements RequestFactory {

  @Override
  public void init(Context context) {
  }

  @Override
  public ImageRequest newRequest(Context context, String imageUrl) {
    return new GlideRequest(context, imageUrl);
  }
}
