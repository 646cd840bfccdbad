// Stand-in for RichText's config and builder (com.zzhoujay.richtext), a library no registry serves.
// a(TextView) renders the HTML with android.text.Html; each <img> shows the placeholder, then the
// bitmap that the downloader fetches (memory cache, then the disk cache with CacheType.all).
package com.zzhoujay.richtext;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import com.zzhoujay.richtext.b.a_2;
import com.zzhoujay.richtext.b.d;
import com.zzhoujay.richtext.b.m;
import com.zzhoujay.richtext.e.i;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

public class c_2 {
    private final String html;
    private CacheType cacheType;
    private boolean autoFix;
    private m fixCallback;
    private i downloader;
    private d placeHolder;

    c_2(String html) {
        this.html = html;
    }

    public c_2 a(CacheType cacheType) {
        this.cacheType = cacheType;
        return this;
    }

    /** Auto fix: an image wider than the TextView is scaled down to its width. */
    public c_2 a(boolean autoFix) {
        this.autoFix = autoFix;
        return this;
    }

    public c_2 a(m fixCallback) {
        this.fixCallback = fixCallback;
        return this;
    }

    public c_2 a(i downloader) {
        this.downloader = downloader;
        return this;
    }

    public c_2 a(d placeHolder) {
        this.placeHolder = placeHolder;
        return this;
    }

    public void a(TextView textView) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> image(source, textView), null));
    }

    private Drawable image(String source, TextView textView) {
        ImageHolder holder = new ImageHolder(source);
        if (fixCallback != null) {
            fixCallback.a(holder);
        }
        ImageDrawable drawable = new ImageDrawable();
        int width = holder.width > 0 ? holder.width : textView.getWidth();
        // Until the image arrives the placeholder takes the image's width and half of it in height.
        drawable.show(placeHolder == null ? null : placeHolder.getDrawable(holder, this, textView), width, width / 2);
        RichText.loader.execute(() -> {
            Bitmap bitmap = load(source);
            if (bitmap != null) {
                textView.post(() -> onLoaded(textView, drawable, holder, bitmap));
            }
        });
        return drawable;
    }

    private void onLoaded(TextView textView, ImageDrawable drawable, ImageHolder holder, Bitmap bitmap) {
        int width = holder.width > 0 ? holder.width : bitmap.getWidth();
        int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        if (autoFix && maxWidth > 0 && width > maxWidth) {
            width = maxWidth;
        }
        int height = bitmap.getHeight() * width / Math.max(1, bitmap.getWidth());
        drawable.show(new BitmapDrawable(textView.getResources(), bitmap), width, height);
        // Setting the text again lays the spans out with the image's size.
        textView.setText(textView.getText());
    }

    private Bitmap load(String source) {
        Bitmap bitmap = RichText.bitmaps.get(source);
        if (bitmap != null) {
            return bitmap;
        }
        try {
            File cached = cacheType == CacheType.all && RichText.cacheDir != null ? new File(RichText.cacheDir, md5(source)) : null;
            byte[] bytes;
            if (cached != null && cached.exists()) {
                bytes = Files.readAllBytes(cached.toPath());
            } else {
                bytes = download(source);
                if (cached != null) {
                    try (FileOutputStream out = new FileOutputStream(cached)) {
                        out.write(bytes);
                    }
                }
            }
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                RichText.bitmaps.put(source, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            RichText.log("image load failed: " + source, e);
            return null;
        }
    }

    private byte[] download(String source) throws Exception {
        if (downloader == null) {
            throw new IllegalStateException("no image downloader");
        }
        a_2 stream = downloader.a(source);
        try {
            InputStream in = stream.b();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            stream.a();
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /** The span's drawable: the placeholder first, then the loaded image. */
    private static class ImageDrawable extends Drawable {
        private Drawable inner;

        void show(Drawable drawable, int width, int height) {
            inner = drawable;
            setBounds(0, 0, width, height);
            if (inner != null) {
                inner.setBounds(0, 0, width, height);
            }
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (inner != null) {
                inner.draw(canvas);
            }
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
