/*
 * Opens one of four fixed service pages in a WebView, chosen by the integer extra "webview_from",
 * and attaches the session's request headers to the first load. WebPageClient keeps further
 * navigation inside the view and sends those headers again only to addresses with the same host
 * and scheme as the starting page. When the main frame fails, it swaps in an error layout with a
 * retry action. JavaScript is switched off in onPause and back on in onResume, and back presses
 * step through page history before closing.
 */
package com.easemob.redpacketui.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.util.ErrorLogManager;
import app.util.PrefStore;
import app.util.SessionManager;
import app.strings.RedPacketLayouts;
import app.strings.StringResourceIds;
import app.strings.ViewIds;

import com.easemob.redpacketsdk.bean.ErrorLogBean;
import com.easemob.redpacketui.netstatus.NetworkStatus;
import com.easemob.redpacketui.ui.base.RPBaseActivity;
import com.easemob.redpacketui.widget.RPTitleBar;

import java.util.HashMap;
import java.util.Map;

public class RPWebViewActivity extends RPBaseActivity {

    ProgressBar progressBar;
    WebView webView;
    /**
     * Starting page address, set from fromType. It stays null for an unknown fromType, and
     * isServiceUrl compares every navigation against it.
     */
    String currentUrl;
    /**
     * Starts empty and is replaced by the session headers in initViewsAndEvents, before any load
     * uses it.
     */
    Map<String, String> requestHeaders = new HashMap<>();
    /**
     * Read from the intent extra "webview_from", and 0 when that extra is absent. 0 matches no
     * page, so nothing is loaded.
     */
    private int fromType;

    @Override
    protected void initIntentData(Bundle savedInstanceState) {
        fromType = getIntent().getIntExtra("webview_from", 0);
    }

    @Override
    protected int getContentViewLayoutId() {
        return RedPacketLayouts.rp_activity_webview;
    }

    @Override
    protected View getLoadingTargetView() {
        return findViewById(ViewIds.target_layout);
    }

    @Override
    protected void onNetworkDisconnected() {

    }

    @Override
    protected boolean isApplyStatusBarTranslucency() {
        return false;
    }

    @Override
    protected void onNetworkConnected(NetworkStatus.NetType type) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        webView = (WebView) findViewById(ViewIds.yzh_web_view);
        progressBar = (ProgressBar) findViewById(ViewIds.progressBar1);
        RPTitleBar mRefundTitleBar = (RPTitleBar) findViewById(ViewIds.title_bar);

        if (TextUtils.isEmpty(PrefStore.getInstance().getOwnerName())) {
            mRefundTitleBar.setSubTitleVisibility(View.GONE);
        } else {
            mRefundTitleBar.setSubTitle(String.format(getString(StringResourceIds.subtitle_content), PrefStore.getInstance().getOwnerName()));
        }
        mRefundTitleBar.setRightImageLayoutVisibility(View.GONE);
        mRefundTitleBar.setRightTextLayoutVisibility(View.VISIBLE);

        //设置HTML可支持javascript
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setDomStorageEnabled(true);
        // setSavePassword is only called on API 18 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            settings.setSavePassword(false);
        }

        webView.setWebViewClient(new WebPageClient());
        requestHeaders = SessionManager.getInstance().getRequestHeader();

        // removeJavascriptInterface exists from API 11, hence the guard. The three named
        // interfaces are removed before any page loads.
        if (Build.VERSION.SDK_INT >= 11) {
            removeJsInterfaces();
        }

        // Each known fromType sets both the title and the page: 1003 common problems, 1006 change
        // detail, and 1008 and 1009 the two agreements. Any other value leaves the title as the
        // layout has it and currentUrl null.
        if (fromType == 1003) {
            mRefundTitleBar.setTitle(getString(StringResourceIds.title_common_problem));
            currentUrl = "https://rpv2.service.example/app/qa";

        } else if (fromType == 1006) {
            mRefundTitleBar.setTitle(getString(StringResourceIds.change_detail));
            currentUrl = "https://rpv2.service.example/app/bills";

        } else if (fromType == 1008) {
            mRefundTitleBar.setTitle(getString(StringResourceIds.title_factory_agreement));
            currentUrl = "https://rpv2.service.example/app/register/agreement";

        } else if (fromType == 1009) {
            mRefundTitleBar.setTitle(getString(StringResourceIds.title_amount_agreement));
            currentUrl = "https://rpv2.service.example/app/insurance/agreement";
        }

        // When offline, the error layout with a retry action is shown instead of loading.
        if (!TextUtils.isEmpty(currentUrl)) {
            if (NetworkStatus.isNetworkAvailable(this)) {
                webView.loadUrl(currentUrl, requestHeaders);
            } else {
                showLoadError();
            }
        }

        mRefundTitleBar.setLeftLayoutClickListener(new WebViewBackClickListener(this));
        mRefundTitleBar.setRightTextLayoutClickListener(new WebViewCloseClickListener(this));
    }

    public void showLoadError() {
        showErrorLayout(true, "", new WebViewRetryClickListener(this));
    }

    class WebPageClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Clearing the error layout whenever a page starts means that a retry which succeeds
            // does not leave the error view covering the page.
            showErrorLayout(false, "", null);
            if (progressBar.getVisibility() == View.VISIBLE) {
                progressBar.setVisibility(View.GONE);
            }
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the view not to load the address itself; it is loaded here
            // instead. Headers are added only for addresses matching the starting page's host and
            // scheme, so they are not sent to other sites.
            if (isServiceUrl(url)) {
                view.loadUrl(url, requestHeaders);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Failures of sub-resources such as images are ignored; only a main-frame failure
            // shows the error layout. The platform calls this overload only from API 23.
            if (!request.isForMainFrame()) {
                return;
            }
            showLoadError();

            // The log entry records the starting page held in currentUrl, the time in epoch
            // milliseconds, the error text and the session request id. It is then saved through
            // ErrorLogManager.
            ErrorLogBean errorLogBean = ErrorLogManager.getInstance().createLogBean("rp.error.webview", currentUrl, String.valueOf(System.currentTimeMillis()), error.toString(), SessionManager.getInstance().getRequestId());
            ErrorLogManager.getInstance().saveLog(errorLogBean);
        }
    }

    /**
     * True only when both addresses are non-empty and share host and scheme, compared ignoring
     * case; path and port are not compared. For example, an https starting page and an http
     * address on the same host give false, because the schemes differ.
     */
    private boolean isServiceUrl(String url) {
        if (TextUtils.isEmpty(currentUrl) || TextUtils.isEmpty(url)) {
            return false;
        }
        Uri base = Uri.parse(currentUrl);
        Uri target = Uri.parse(url);
        return base.getHost() != null
                && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null
                && base.getScheme().equalsIgnoreCase(target.getScheme());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void removeJsInterfaces() {
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history; only on the first page does it close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // JavaScript stays off while the activity is paused and is switched back on in onResume.
        // The null checks cover a webView that was never assigned.
        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onResume() {
        super.onResume();
        if (webView != null && webView.getSettings() != null) {
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }
}
