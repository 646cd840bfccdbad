// Stand-in for RichText's DrawableGetter (com.zzhoujay.richtext.callback), a library no registry
// serves: gives the drawable shown in an image's place while it loads.
package com.zzhoujay.richtext.callback;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.zzhoujay.richtext.ImageHolder;
import com.zzhoujay.richtext.RichTextConfig;

public interface DrawableGetter {

    Drawable getDrawable(ImageHolder holder, RichTextConfig config, TextView textView);
}
