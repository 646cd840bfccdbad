// Stand-in for RichText's ImageFixCallback (com.zzhoujay.richtext.callback), a library no registry
// serves: onInit(holder) is called once per image before it loads, to size the image.
package com.zzhoujay.richtext.callback;

import com.zzhoujay.richtext.ImageHolder;

public interface ImageFixCallback {

    /**
     * Only onInit is declared in this stub, while the library's ImageFixCallback also has
     * callbacks for loading, size ready, image ready and failure.
     */
    void onInit(ImageHolder holder);
}
