/*
 * Shows a guide web page from the guide_web_url extra in a transparent, uncached WebView and
 * closes itself on most failures. A JS bridge lets the page close the screen, and 'terminus:'
 * links are handed to LauncherActivity. Whoever holds the activity can register a DestroyListener,
 * which is told after onDestroy runs.
 */
package com.dorsario.lock.activities;

import android.net.http.SslError;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorsario.lock.library.util.NetworkUtils;

import com.dorsario.component.base.BaseActivity;
import com.dorsario.lock.webkit.CommonWebView;
import com.dorsario.lock.webkit.WVJBWebViewClient;
import com.dorsario.tjjrj.R;

/**
 * 引导Web页
 */
public class WebGuideActivity extends BaseActivity {

    private CommonWebView webView;
    /**
     * Optional; when null, nobody is told that the screen was destroyed.
     */
    private   DestroyListener destroyListener;

    public void setDestroyListener(DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only schedules closing, so the setup and the load below still run.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            finish();
        }
        setContentView(R.layout.web_guide_layout);
        findViewById(R.id.iv_close_web).setOnClickListener(v -> finish());

        webView = (CommonWebView) findViewById(R.id.guide_web);

        // LOAD_NO_CACHE makes every visit fetch the guide from the network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        WVJBWebViewClient.Builder builder = new WVJBWebViewClient.Builder(webView, new GuideWebClient());
        builder.registerHandler("CloseWeb", (data, function) -> finish());
        builder.registerHandler("OpenNfc", (data, function) -> {
        });
        builder.build();

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // A title containing the Chinese 'page cannot be opened' text or 'error'
                    // closes the page.
                    if (title.contains("网页无法打开") || title.contains("error")) {
                        finish();
                    }
                }
            }
        });
        webView.setBackgroundColor(0x00000000);
        Drawable background = webView.getBackground();

        if (background != null) {
            background.setAlpha(0);
        }

        String url = getIntent().getStringExtra("guide_web_url");

        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called after the base teardown; skipped when no listener was set.
        if (destroyListener!=null){
            destroyListener.onDestroy();
        }
    }

    public interface DestroyListener {
        public void onDestroy();
    }

    private class GuideWebClient extends WebViewClient {
        /**
         * Network errors and HTTP error responses close the screen only when they hit the main
         * frame; subresource failures are ignored.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            if (request.isForMainFrame()) {
                finish();
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (request.isForMainFrame()) {
                finish();
            }
        }

        /**
         * Any certificate error closes the screen, whichever frame it came from; the base class
         * call cancels the request first.
         */
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            finish();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https stay in this view, and 'terminus:' is cut after its 9 characters,
            // e.g. 'terminus:x' gives 'x'. Other schemes fall to the default handling.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            } else if (url.startsWith("terminus:")) {
                LauncherActivity.handleUri(Uri.parse(url.substring(9)), null, getIntent(), WebGuideActivity.this);
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
