/*
 * Hosts a CustomWebView inside a loading-state container and maps its page-load callbacks onto
 * statuses 1 (loading), 2 (failed) and 3 (content). loadHtml records the HTML, shows the loading
 * state, clears the error flag and passes the HTML to PracticeTextUtil. onReceivedError sets the
 * flag, and onPageFinished reads it to choose the final status. The container has a white rounded
 * background with a 5dp radius, and destroy releases the web view through PracticeTextUtil.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.velnenix.student.R;
import com.velnenix.student.util.PracticeTextUtil;
import com.velnenix.utils.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebView;

/**
 * 加载有状态View
 */

public class LoadingWebView extends BaseLoadingView implements CustomWebView.OnWebViewLoadListener{

    private CustomWebView webView;
    private String html;
    /**
     * Any error reported during the current load sets this flag, and it is only read when the page
     * finishes. One failing resource is therefore enough to end in status 2.
     */
    private boolean loadFailed;

    public LoadingWebView(Context context) {
        this(context, null);
    }

    public LoadingWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        webView = new CustomWebView(context);
        addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Retry reloads whatever HTML was last passed to loadHtml. That HTML is null if loadHtml
        // was never called.
        setRetryListener(view -> onRetryClick(view));
        webView.setOnWebViewLoadListener(this);
        setBackgroundResource(R.drawable.white_bg_corner_5);
        setRadius(DensityUtil.dp2px(getContext(), 5));
    }

    @SensorsDataInstrumented
    private void onRetryClick(View view) {
        loadHtml(html);
        // The click is reported to the Sensors analytics helper after the reload has been started.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        loadFailed = true;
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        if(loadFailed){
            setStatus(2);
        } else {
            setStatus(3);
        }
    }

    public void loadHtml(String html){
        this.html = html;
        setStatus(1);
        // The flag is cleared before loading starts so an error from the previous page cannot mark
        // this load failed.
        loadFailed = false;
        PracticeTextUtil.loadHtmlIntoWebView(this.html, webView);
    }

    @Override
    protected void setStatus(int status) {
        super.setStatus(status);
        // 1: 加载中, 2: 加载失败, 3: 显示内容
        switch (status) {
            case 1:
            case 2:
                // The web view stays GONE until onPageFinished reports success, so a half-rendered
                // page is never shown.
                webView.setVisibility(GONE);
                break;
            case 3:
                webView.setVisibility(VISIBLE);
                break;
        }
    }

    public void setOnClickImageListener(CustomWebView.OnClickImageListener onClickImageListener) {
        // Image clicks inside the page are forwarded by CustomWebView to this listener.
        webView.setOnClickImageListener(onClickImageListener);
    }

    public void destroy() {
        // Releases the inner web view through the same utility that loads HTML into it.
        PracticeTextUtil.releaseWebView(webView);
    }
}
