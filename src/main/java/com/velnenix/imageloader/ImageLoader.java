/*
 * Static entry point that lazily builds one Glide-backed factory on first use, then returns a
 * fresh request for each call.
 */
package com.velnenix.imageloader;

import android.content.Context;

import com.velnenix.imageloader.factory.RequestFactory;
import com.velnenix.imageloader.factory.glide.GlideRequestFactory;

public class ImageLoader {
    private static RequestFactory factory;

    private ImageLoader() {
    }

    /**
     * Synchronized so that concurrent first calls create and init the factory only once.
     */
    public synchronized static ImageRequest create(Context context, String imageUrl) {
        if (factory == null) {
            factory = new GlideRequestFactory();
            factory.init(context);
        }

        return factory.newRequest(context, imageUrl);
    }

}
