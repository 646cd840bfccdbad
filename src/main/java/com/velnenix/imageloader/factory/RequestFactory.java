/*
 * Creates image requests; ImageLoader calls init once before its first newRequest.
 */
package com.velnenix.imageloader.factory;

import android.content.Context;

import com.velnenix.imageloader.ImageRequest;

public interface RequestFactory {
    void init(Context context);

    ImageRequest newRequest(Context context, String imageUrl);
}
