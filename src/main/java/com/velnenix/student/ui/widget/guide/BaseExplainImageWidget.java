/*
 * Base for guide widgets that render HTML explanation content in a LoadingWebView. Subclasses pass
 * the HTML to setContent. Tapping an image in the content opens the image preview widget tagged
 * "from_base_explain". detachView destroys the view, and back presses are disabled.
 */
package com.velnenix.student.ui.widget.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.ViewGroup;

import com.velnenix.student.R;
import com.velnenix.student.ui.customview.LoadingWebView;
import com.velnenix.student.ui.customview.guidewidget.WidgetLauncher;
import com.velnenix.student.ui.widget.BaseTitleWidget;

public abstract class BaseExplainImageWidget extends BaseTitleWidget {

    private LoadingWebView mLoadingWebView;

    public BaseExplainImageWidget(Context context, ViewGroup parent) {
        super(context, parent);
        mLoadingWebView = findView(R.id.tv_loading_text);
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        // The image click listener is set on each argument delivery, after the base arguments are
        // handled.
        this.mLoadingWebView.setOnClickImageListener(imageUrl -> {
            WidgetLauncher.showPreviewImageWidget(getWidgetActionCallback(), imageUrl, "from_base_explain");
        });
    }

    @SuppressLint("CheckResult")
    public void setContent(String text) {
        // The text is handed to loadHtml unchanged.
        mLoadingWebView.loadHtml(text);
    }

    @Override
    public void hide() {
        super.hide();
    }

    @Override
    public void detachView() {
        super.detachView();
        // The LoadingWebView is destroyed after the base detach, so no content can be loaded into
        // this widget afterwards.
        mLoadingWebView.destroy();
    }

    @Override
    public boolean disableBack() {
        return true;
    }

    @Override
    public int getRootViewLayoutId() {
        return R.layout.view_image_basic;
    }
}
