/*
 * Shows an image from a URL inside a loading-state container. A preloaded local file is used when
 * it exists; otherwise the image is fetched through ImageLoaderHelper. loadImage records the URL
 * so the retry listener can repeat it, and it drives setStatus through 1 (loading), 2 (failed) or
 * 3 (content). The overridden setStatus keeps the PhotoView visible only in status 3. A styled
 * boolean attribute, default true, sets whether the PhotoView is enabled.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.github.chrisbanes.photoview.PhotoView;
import com.velnenix.imageloader.helper.ImageLoaderHelper;
import com.velnenix.student.R;
import com.velnenix.student.util.ResourcePreloader;
import com.velnenix.utils.FileUtils;

import java.io.File;

/**
 * 图片加载，支持缩放
 */

public class LoadingImageView extends BaseLoadingView {
    private PhotoView photoView;
    private String url;

    public LoadingImageView(Context context) {
        this(context, null);
    }

    public LoadingImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingImageView, defStyleAttr, 0);
        // When the layout omits the attribute, the flag is true.
        boolean zoomEnable = ta.getBoolean(R.styleable.LoadingImageView_loadingImage_zoomEnable, true);
        ta.recycle();
        photoView = new PhotoView(context);
        photoView.setEnabled(zoomEnable);
        addView(photoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout
                .LayoutParams.MATCH_PARENT));
        // Retry loads the last URL passed to loadImage again.
        setRetryListener(view -> loadImage(url));
    }

    /**
     * 加载图片
     * @param url
     */
    public void loadImage(final String url) {
        this.url = url;
        // The URL is mapped to a local path, and that path is only used if a file actually exists
        // there.
        String localPath = ResourcePreloader.getLocalPath(url);

        // A preloaded local copy is shown at once, without calling the image loader.
        if(FileUtils.fileExists(localPath)){
            photoView.setImageURI(Uri.fromFile(new File(localPath)));
            setStatus(3);
            return;
        }

        // The PhotoView stays hidden while the request runs, because status 1 sets it GONE.
        setStatus(1);
        ImageLoaderHelper.load(this.getContext(), url, new ImageLoaderHelper.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                try {
                    // Status 3 is set before the bitmap is applied. A null bitmap therefore still
                    // ends in the content state, with the PhotoView left holding whatever it
                    // showed before.
                    setStatus(3);
                    photoView.setVisibility(VISIBLE);
                    if(bitmap != null){
                        // The layer type is chosen per bitmap: a software layer when isLongBitmap
                        // reports true, and a hardware layer otherwise.
                        photoView.setLayerType(ImageLoaderHelper.isLongBitmap(bitmap)?PhotoView.LAYER_TYPE_SOFTWARE:PhotoView.LAYER_TYPE_HARDWARE,null);
                        photoView.setImageBitmap(bitmap);
                    }
                } catch (Exception e) {
                    // Any exception while applying the bitmap ends in the same failed state that
                    // onFailed produces.
                    e.printStackTrace();
                    setStatus(2);
                    photoView.setVisibility(GONE);
                }
            }

            @Override
            public void onFailed() {
                setStatus(2);
                photoView.setVisibility(GONE);
            }
        });

    }

    @Override
    protected void setStatus(int status) {
        // The base class applies its own status handling first; this override only toggles the
        // PhotoView.
        super.setStatus(status);
        // 1: 加载中, 2: 加载失败, 3: 显示内容
        switch (status) {
            case 1:
            case 2:
                photoView.setVisibility(GONE);
                break;
            case 3:
                photoView.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * 设置点击事件
     * @param listener
     */
    public void setPhotoViewClickListener(View.OnClickListener listener) {
        // The listener goes on the PhotoView itself, which fills the container, rather than on the
        // container.
        photoView.setOnClickListener(listener);
    }

}
