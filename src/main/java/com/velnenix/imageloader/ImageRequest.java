/*
 * Fluent image request: configure it with asGif, then start it with load.
 */
package com.velnenix.imageloader;

public interface ImageRequest {
    ImageRequest asGif();

    void load(ImageCallback callback);
}
