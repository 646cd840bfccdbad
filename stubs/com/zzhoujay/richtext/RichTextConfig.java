// Stand-in for RichText's RichTextConfig and its RichTextConfigBuild (com.zzhoujay.richtext), a
// library no registry serves. into(TextView) renders the HTML with android.text.Html; each <img> shows
// the placeholder, then the bitmap that the downloader fetches (memory cache, then the disk cache with
// CacheType.all).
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

import com.zzhoujay.richtext.callback.BitmapStream;
import com.zzhoujay.richtext.callback.DrawableGetter;
import com.zzhoujay.richtext.callback.ImageFixCallback;
import com.zzhoujay.richtext.ig.ImageDownloader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;

public final class RichTextConfig {
    private final String html;
    /**
     * Left null unless cache() is called, so this stub then keeps no disk copy, while the library
     * defaults to CacheType.all.
     */
    private CacheType cacheType;
    /**
     * Starts false here unless autoFix(true) is called, while the library defaults it to true.
     */
    private boolean autoFix;
    private ImageFixCallback fixCallback;
    private ImageDownloader downloader;
    private DrawableGetter placeHolder;

    private RichTextConfig(String html) {
        this.html = html;
    }

    /** The settings of one rendering, from RichText.fromHtml(html). */
    public static final class RichTextConfigBuild {
        private final RichTextConfig config;

        RichTextConfigBuild(String html) {
            config = new RichTextConfig(html);
        }

        public RichTextConfigBuild cache(CacheType cacheType) {
            config.cacheType = cacheType;
            return this;
        }

        /** Auto fix: an image wider than the TextView is scaled down to its width. */
        public RichTextConfigBuild autoFix(boolean autoFix) {
            config.autoFix = autoFix;
            return this;
        }

        public RichTextConfigBuild fix(ImageFixCallback fixCallback) {
            config.fixCallback = fixCallback;
            return this;
        }

        public RichTextConfigBuild imageDownloader(ImageDownloader downloader) {
            config.downloader = downloader;
            return this;
        }

        public RichTextConfigBuild placeHolder(DrawableGetter placeHolder) {
            config.placeHolder = placeHolder;
            return this;
        }

        public void into(TextView textView) {
            config.into(textView);
        }
    }

    private void into(TextView textView) {
        textView.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, source -> image(source, textView), null));
    }

    private Drawable image(String source, TextView textView) {
        ImageHolder holder = new ImageHolder(source);
        if (fixCallback != null) {
            fixCallback.onInit(holder);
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
        BitmapStream stream = downloader.download(source);
        try {
            InputStream in = stream.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            stream.close();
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
