/*
 * Implements every ImageCallback method as empty, so callers can pass it when they ignore results
 * or extend it to override only the stages they need.
 */
package com.velnenix.imageloader;

import android.graphics.drawable.Drawable;

public class NoOpImageCallback<T> implements ImageCallback<T> {
  @Override
  public void onLoadCleared() {
  }

  @Override
  public void onResourceReady(Drawable result) {

  }

  @Override
  public void onDataReady(T result) {

  }

  @Override
  public void onLoadStarted(Drawable placeholderDrawable) {
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
  }
}
