/*
 * Shows a red packet web page from the red_package_url extra in a transparent WebView. onCreate
 * first syncs login cookies through loadRedPacket, then wires a JS bridge and the title and error
 * checks that close the screen, and loads the URL. The loadPending flag links the page client and
 * onStop: if the user leaves before the page finishes, a red packet notification for the same URL
 * is shown once.
 */
package com.dorsario.lock.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.shared.base.util.ChannelUtils;
import com.dorsario.lock.library.util.NetworkUtils;

import com.dorsario.component.base.BaseActivity;
import com.dorsario.component.bean.SubscribeHelper;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.ad.AdManager;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.message.events.DeleteEvent;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.CookieHelper;
import com.dorsario.lock.webkit.CommonWebView;
import com.dorsario.lock.webkit.WVJBWebViewClient;
import com.dorsario.tjjrj.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;

public class RedPacketActivity extends BaseActivity {

    private CommonWebView mWebView;
    /**
     * True from onCreate until the page finishes or onStop has posted the notification.
     */
    private boolean loadPending;
    private View loadingView;

    private SubscribeHelper eventBus;

    /**
     * For a logged-out user all cookies are cleared and the stored cookie time is reset to 0.
     * Otherwise UserId and a URL-encoded EquipmentId are written as cookies for the web app base
     * URL, so the page sees the session on its first request.
     */
    public void loadRedPacket(Context context) {
        if (!SessionHelper.isLoggedIn(context)) {
            CookieHelper.clearAllCookies(context);
            AppPreferences.setRecentlyCookieTime(this, 0L);
        } else {
            Map<String, String> cookies = new HashMap<>();
            cookies.put("UserId", SessionHelper.getCurrentUserId(context));
            cookies.put("EquipmentId", URLEncoder.encode(ChannelUtils.getUdid(context)));
            CookieHelper.syncCookies(context, ApiClient.WEBAPP_BASE_URL, cookies);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only schedules closing; the rest of onCreate still runs.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            finish();
        }

        eventBus = new SubscribeHelper();

        loadPending = true;
        // Runs before loadUrl so the cookies exist when the first request is made.
        loadRedPacket(this);

        setContentView(R.layout.red_package_activity);

        mWebView = (CommonWebView) findViewById(R.id.wv_view);
        loadingView = findViewById(R.id.red_packet_loading);

        WVJBWebViewClient.Builder builder = new WVJBWebViewClient.Builder(mWebView, new HyaLineWebViewClient());
        builder.registerHandler("CloseWeb", (data, function) -> finish());
        builder.build();

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    // A title containing the Chinese 'page cannot be opened' text or 'error' is
                    // taken as a failed load.
                    if (title.contains("网页无法打开") || title.contains("error")) {
                        finish();
                    }
                }
            }
        });
        // Zero alpha on both the color and the background drawable lets the activity behind show
        // through.
        mWebView.setBackgroundColor(0x00000000);
        Drawable background = mWebView.getBackground();

        if (background != null) {
            background.setAlpha(0);
        }

        String url = getIntent().getStringExtra("red_package_url");

        mWebView.loadUrl(url);

        // Any DeleteEvent acts like a back press, on the main thread; the subscription is dropped
        // in onDestroy.
        eventBus.subscribe(DeleteEvent.class, event -> onBackPressed(), AndroidSchedulers.mainThread());
        findViewById(R.id.iv_close_web).setOnClickListener(v -> {
            // Returns the intent it was started with, so the caller gets its own extras back.
            setResult(RESULT_OK, getIntent());
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        eventBus.unsubscribeEvent();
        AdManager.getInstance().setAdShown(false);
        AdManager.getInstance().showNotice(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadPending) {
            loadPending = false;
            AdManager.getInstance().showRedPacketNotification(RedPacketActivity.this, getIntent().getStringExtra("red_package_url"));
        }
    }

    private class HyaLineWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            loadingView.setVisibility(View.INVISIBLE);
            loadPending = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame errors close the screen; a failed image or script leaves the page
            // up.
            if (request.isForMainFrame()) {
                loadingView.setVisibility(View.INVISIBLE);
                finish();
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Web links are loaded again in this view. Every branch but a failed dial returns
            // true, so unknown schemes are dropped. A 'terminus:' URL loses its 9-character
            // prefix, e.g. 'terminus:a/b' becomes 'a/b' for LauncherActivity.handleUri.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
                return true;
            } else if (url.startsWith("tel:")) {
                try {
                    Intent i = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    // false hands the tel: URL back to the WebView to handle itself.
                    return false;
                }
            } else if (url.startsWith("terminus:")) {
                LauncherActivity.handleUri(Uri.parse(url.substring(9)), null, getIntent(), RedPacketActivity.this);
            }

            return true;
        }
    }
}
