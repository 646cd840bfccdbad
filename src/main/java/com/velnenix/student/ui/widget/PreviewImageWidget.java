/*
 * Shows a full-screen image named in the widget arguments and hides the main video meanwhile. A
 * tap on the photo or the close button hides the widget, restores the video and posts a
 * preview-hide event carrying where the preview came from.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.view.ViewGroup;

import com.velnenix.eventbus.events.MessageEvent;
import com.velnenix.student.R;
import com.velnenix.student.ui.customview.LoadingImageView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import org.greenrobot.eventbus.EventBus;

public class PreviewImageWidget extends BaseWidget {

    public static final String FROM_BASE_EXPLAIN = "from_base_explain";
    public static final String FROM_CORRECT = "from_correct";
    public static final String FROM_SELF_PLAN = "from_self_plan";

    private LoadingImageView mImageView;

    private String url;

    private String from;

    public PreviewImageWidget(Context context, ViewGroup container) {
        super(context, container);
        mImageView = findView(R.id.photo_view);
        mImageView.setPhotoViewClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        findView(R.id.iv_close).setOnClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Arguments arrive after construction, so the url and source key are read here rather than in
     * the constructor.
     */
    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        url = getStringExtra("key_url");
        from = getStringExtra("key_preview_from");
        toggleMainVideoVisible(false);
        mImageView.loadImage(url);
    }

    @Override
    public void hide() {
        super.hide();
        toggleMainVideoVisible(true);
        // Subscribers can tell from the from value which screen opened the preview.
        EventBus.getDefault().post(new MessageEvent(MessageEvent.EVENT_ON_PREVIEW_HIDE, from));
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.widget_preview_image;
    }
}
