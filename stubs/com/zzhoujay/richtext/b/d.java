// Stand-in for RichText's drawable getter (com.zzhoujay.richtext), a library no registry serves:
// gives the drawable shown in an image's place while it loads.
package com.zzhoujay.richtext.b;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.c_2;

public interface d {

    Drawable getDrawable(ImageHolder holder, c_2 config, TextView textView);
}
