// Stand-in for RichText (com.zzhoujay.richtext), a library no registry serves: its entry and shared
// state. fromHtml(html) starts the configuration of one rendering, initCacheDir(Context) sets the image
// cache directory, debugMode is the debug switch, recycle() drops the images held in memory.
package com.zzhoujay.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RichText {
    static final String TAG = "RichText";

    /** Debug switch: logs image loads when true. */
    public static boolean debugMode;

    static File cacheDir;
    static final ExecutorService loader = Executors.newFixedThreadPool(2);
    static final LruCache<String, Bitmap> bitmaps = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    /** Starts the configuration of one rendering of the HTML. */
    public static RichTextConfig.RichTextConfigBuild fromHtml(String html) {
        return new RichTextConfig.RichTextConfigBuild(html);
    }

    /** Sets the disk cache directory for fetched images. */
    public static void initCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "_rt");
        if (dir.exists() || dir.mkdirs()) {
            cacheDir = dir;
        }
    }

    /** Drops the images held in memory. */
    public static void recycle() {
        bitmaps.evictAll();
    }

    static void log(String message, Throwable e) {
        if (debugMode) {
            Log.d(TAG, message, e);
        }
    }
}
