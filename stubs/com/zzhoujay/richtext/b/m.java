// Stand-in for RichText's image fix callback (com.zzhoujay.richtext), a library no registry serves.
// a(holder) is called once per image before it loads; callers override it to size the image.
package com.zzhoujay.richtext.b;

import com.zzhoujay.richtext.ImageHolder;

public class m {

    public void a(ImageHolder holder) {
    }
}
