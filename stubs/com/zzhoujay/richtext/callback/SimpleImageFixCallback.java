// Stand-in for RichText's SimpleImageFixCallback (com.zzhoujay.richtext.callback), a library no
// registry serves: an ImageFixCallback that changes nothing; callers override onInit to size the image.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public abstract class SimpleImageFixCallback implements ImageFixCallback {

    @Override
    public void onInit(ImageHolder holder) {
    }
}
