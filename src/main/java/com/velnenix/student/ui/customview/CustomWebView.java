/*
 * A web view that enables JavaScript, fixes text scaling, answers requests from preloaded local
 * files when they exist and reports taps on images. After each page load it injects a script that
 * gives every img element an onclick calling the JavaScript bridge. The bridge moves to the main
 * thread and passes the image src to the registered click listener. Page-finished and error
 * callbacks are forwarded to an optional load listener.
 */
package com.velnenix.student.ui.customview;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.velnenix.student.util.ResourcePreloader;
import com.velnenix.utils.FileUtils;
import com.velnenix.utils.LogUtils;
import com.velnenix.utils.MainThreadPoster;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileInputStream;

public class CustomWebView extends WebView {

    private OnClickImageListener clickImageListener;
    private OnWebViewLoadListener loadListener;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initWebView();
    }

    private void initWebView() {
        setFocusable(false);
        // Exposes the bridge to page scripts as window.image_listener, the name the injected
        // script calls.
        this.addJavascriptInterface(new JsImageBridge(), "image_listener");
        // 设置webview属性
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        // A fixed 100% text zoom stops page text from following the system font scale.
        settings.setTextZoom(100);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // 为图片添加点击事件
                loadUrl("javascript:(function(){" +
                        "var objs = document.getElementsByTagName(\"img\");" +
                        "for(var i=0;i<objs.length;i++)" +
                        "{"
                        + " objs[i].onclick=function()" +
                        "{"
                        + "window.image_listener.openImage(this.src);" +
                        "}" +
                        "}" +
                        "})()");
                // The load listener is optional; without one, the callback ends after the script
                // injection.
                if (loadListener == null) {
                    return;
                }
                loadListener.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError
                    error) {
                super.onReceivedError(view, request, error);
                if (loadListener == null) {
                    return;
                }
                loadListener.onReceivedError(view, request, error);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest
                    request) {
                // Declared outside the try so the log line below can use it.
                Uri uri = null;
                try {
                    uri = request.getUrl();
                    String localPath = ResourcePreloader.getLocalPath(uri.toString());
                    if (FileUtils.fileExists(localPath)) {
                        File file = new File(localPath);
                        FileInputStream input = new FileInputStream(file);
                        return new WebResourceResponse("image/*", "UTF-8", input);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when no local file was served; the request then goes through the
                // default handling.
                LogUtils.logError("web url:" + uri.toString());
                return super.shouldInterceptRequest(view, request);
            }
        });
    }

    public void setOnClickImageListener(OnClickImageListener listener) {
        clickImageListener = listener;
    }

    public void setOnWebViewLoadListener(OnWebViewLoadListener listener) {
        loadListener = listener;
    }

    @SuppressWarnings("unused")
    public class JsImageBridge {
        /**
         * JavascriptInterface methods are not called on the main thread, so the listener is
         * reached through a main-thread post.
         */
        @JavascriptInterface
        public void openImage(final String img) {
            LogUtils.logError("openImage:" + img);
            MainThreadPoster.getInstance().post(() -> dispatchImageClick(img));
        }

        /**
         * The listener is read when the task runs, so a listener set or cleared after the tap
         * still takes effect.
         */
        private void dispatchImageClick(String imgUrl) {
            if (clickImageListener != null) {
                clickImageListener.onClickImage(imgUrl);
            }
        }
    }

    public interface OnClickImageListener {
        void onClickImage(String imgUrl);
    }

    public interface OnWebViewLoadListener {
        void onPageFinished(WebView webView, String url);

        void onReceivedError(WebView webView, WebResourceRequest  webResourceRequest, WebResourceError webResourceError);
    }
}
