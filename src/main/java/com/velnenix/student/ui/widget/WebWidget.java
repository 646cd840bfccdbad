/*
 * Displays a web page inside a widget. The constructor builds a Tencent X5 WebView on the
 * application context, adds it to the layout's container and wires its clients, then
 * onArgumentsReady loads the URL passed under "key_url". The chrome client copies the page title
 * and loading progress into the title bar and progress bar. The web view is made visible once
 * loading reaches 100 or an error arrives. hide sets the web view to GONE, and detachView passes
 * it to PracticeTextUtil.releaseWebView.
 */
package com.velnenix.student.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnenix.student.R;
import com.velnenix.student.util.PracticeTextUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

//WebView 模型
public class WebWidget extends BaseWidget {

    private WebView webView;
    private TextView tvTitle;
    private ProgressBar pbWebView;

    public WebWidget(Context context, ViewGroup parent) {
        super(context, parent);
        this.tvTitle = findView(R.id.tvTitleTitle);
        this.pbWebView = findView(R.id.pbWebView);
        RelativeLayout rlWebView = findView(R.id.rlWebView);
        // The WebView is created in code on the application context rather than inflated, and
        // MATCH_PARENT params make it fill the container.
        webView = new WebView(mContext.getApplicationContext());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        rlWebView.addView(webView);
        initChromeClient();
        setWebSetting();

        ImageView ivTitleBack = findView(R.id.ivTitleBack);
        // The back arrow only hides the widget; the click is then reported to the Sensors Data
        // auto-track helper.
        ivTitleBack.setOnClickListener(v -> {
            hide();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    @Override
    public void onArgumentsReady() {
        super.onArgumentsReady();
        String url = getStringExtra("key_url");
        webView.loadUrl(url);
    }

    @Override
    public void show() {
        super.show();
    }

    private void setWebSetting() {
        WebSettings settings = webView.getSettings();
        // A fixed text zoom of 100 keeps page text at its designed size whatever the system font
        // scale.
        settings.setTextZoom(100);
        settings.setJavaScriptEnabled(true);
    }

    private void initChromeClient() {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
                super.onReceivedError(webView, webResourceRequest, webResourceError);
                //网页无法打开
                WebWidget.this.webView.setVisibility(View.VISIBLE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                // Empty titles are ignored, so the title bar keeps its earlier text until the page
                // reports a real one.
                if (tvTitle != null && !TextUtils.isEmpty(title))
                    tvTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                super.onProgressChanged(webView, newProgress);
                // Each update shows the bar again. For example, 40 shows it at 40, and only
                // exactly 100 hides it (INVISIBLE, keeping its space) and reveals the web view.
                pbWebView.setVisibility(View.VISIBLE);
                pbWebView.setProgress(newProgress);
                if (newProgress == 100) {
                    pbWebView.setVisibility(View.INVISIBLE);
                    WebWidget.this.webView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void hide() {
        super.hide();
        webView.setVisibility(View.GONE);
    }

    @Override
    public void detachView() {
        super.detachView();
        PracticeTextUtil.releaseWebView(webView);
    }


    @Override
    public int getRootViewLayoutId() {
        return R.layout.widget_web;
    }
}
