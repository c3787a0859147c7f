/*
 * Hosts a CommonWebView inside an inflated FrameLayout, together with an error view and a progress
 * bar. It loads the "extra.url" argument and registers JavaScript bridge handlers named login,
 * IssueFootmark and OptimizePersonalInfo. Login state reaches the web layer on attach, and again
 * after a successful result for request code 10. Logged-out users have all cookies cleared.
 * Logged-in users have a UserId and EquipmentId map synced through CookieHelper for the web app
 * base URL. Back presses step back through web history when possible. setWebView swaps in another
 * web view and hands over the error view and progress bar. onPause and onResume use mWebView, so
 * onCreateView must run first.
 */
package com.dorsario.lock.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.shared.base.util.ChannelUtils;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.util2.CookieHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.webkit.AutoStepProgressBar;
import com.dorsario.lock.webkit.CommonWebView;
import com.dorsario.lock.webkit.DefaultWebViewClient;
import com.dorsario.lock.webkit.WVJBWebViewClient;
import com.dorsario.lock.webkit.ReleaseFootprintHandler;
import com.dorsario.lock.webkit.LoginHandler;
import com.dorsario.lock.webkit.UserMaterialHandler;
import com.dorsario.tjjrj.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class TalkAdWebViewFragment extends BaseFragment implements WebErrorView.ErrorViewClickListener, View.OnClickListener, BackPressHandler {

    protected CommonWebView mWebView;

    protected FrameLayout container;

    protected AutoStepProgressBar progressBar;

    protected WebErrorView errorView;

    /**
     * This is true from onCreateView until onDestroyView.
     */
    protected boolean viewCreated;

    /**
     * When this is false, onDestroy only detaches the web view through setWebView(null) and does
     * not destroy it.
     */
    protected boolean destroyWebViewOnExit = true;
    /**
     * A null value means no page is loaded.
     */
    protected String url;

    public void handleLoginState(Context context) {
        if (!SessionHelper.isLoggedIn(context)) {
            CookieHelper.clearAllCookies(context);
            AppPreferences.setRecentlyCookieTime(getContext(), 0);
        } else {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("UserId", SessionHelper.getCurrentUserId(context));
            // The one-argument URLEncoder.encode uses the platform default charset.
            headers.put("EquipmentId", URLEncoder.encode(ChannelUtils.getUdid(context)));
            CookieHelper.syncCookies(context, ApiClient.WEBAPP_BASE_URL, headers);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Returning true tells the host the back press was consumed, and false leaves it to the
        // host.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * 替换一个mWebView
     */
    public void setWebView(CommonWebView mWebView) {
        // Passing the same instance again does nothing, which avoids removing and re-adding it.
        if (this.mWebView == mWebView) return;
        FrameLayout.LayoutParams layoutParams = null;
        if (null != this.mWebView) {
            // The outgoing view is paused, its layout params are kept for reuse, and it is
            // unhooked from the shared error view and progress bar.
            this.mWebView.onPause();
            layoutParams = (FrameLayout.LayoutParams) this.mWebView.getLayoutParams();
            ViewParent parent = this.mWebView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(this.mWebView);
            }
            this.mWebView.setErrorView(null);
            this.mWebView.setLoading(null);
        }
        this.mWebView = mWebView;
        if (null != this.mWebView) {
            this.mWebView.onResume();
            // New MATCH_PARENT params are used when there was no previous web view to take params
            // from.
            if (null == layoutParams) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // addView throws if the child already has a parent, so any existing parent is detached
            // first.
            ViewParent parent = this.mWebView.getParent();
            if (null != parent) {
                ((ViewGroup) parent).removeView(this.mWebView);
            }
            // container must already be set by onCreateView, and index 0 keeps the web view below
            // the error view and progress bar.
            container.addView(this.mWebView, 0, layoutParams);
            this.mWebView.setErrorView(errorView);
            this.mWebView.setLoading(progressBar);
        }
    }

    @Override
    public void onErrorViewClick() {
        mWebView.refresh();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with request code 10 re-syncs login state and reloads the page.
        if ((resultCode == Activity.RESULT_OK) && (10 == requestCode)) {
            handleLoginState(getContext());
            mWebView.refresh();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This runs before onCreateView, so the cookie state is set before onViewCreated loads the
        // first URL.
        handleLoginState(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the view is created again, the earlier web view is destroyed rather than left alive.
        if (null != mWebView) {
            mWebView.destroy();
        }
        // The layout root must be a FrameLayout that contains the error and progress_bar ids,
        // otherwise the casts or lookups fail.
        this.container = (FrameLayout) inflater.inflate(getLayoutResId(), null);

        mWebView = new CommonWebView(getActivity());
        mWebView.setId(R.id.webview);
        this.container.addView(mWebView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewCreated = true;
        errorView = (WebErrorView) this.container.findViewById(R.id.error);
        mWebView.setErrorView(errorView);
        errorView.setErrorViewClickListener(this);

        progressBar = (AutoStepProgressBar)this.container.findViewById(R.id.progress_bar);
        mWebView.setLoading(progressBar);

        mWebView.setWebViewClient(new MyWebViewClient());

        WVJBWebViewClient.Builder builder = new WVJBWebViewClient.Builder(mWebView, new MyWebViewClient());

        // Each handler receives this fragment.
        builder.registerHandler("login", new LoginHandler(this));

        builder.registerHandler("IssueFootmark", new ReleaseFootprintHandler(this));

        builder.registerHandler("OptimizePersonalInfo", new UserMaterialHandler(this));

        builder.build();
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes loads go to the network instead of the HTTP cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setAppCacheEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        return this.container;
    }

    @Override
    public void onDestroy() {
        if (destroyWebViewOnExit) {
            if (null != mWebView) {
                mWebView.destroy();
                mWebView = null;
            }
        } else {
            // This pauses, detaches and unhooks the view, and leaves mWebView null.
            setWebView(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        mWebView.pauseWebView();
    }

    @Override
    public void onResume() {
        mWebView.resumeWebView();
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The "extra.url" key matches the one TalkAdDetailFragment writes.
            url = bundle.getString("extra.url");
        }

        if (null != url) {
            // If there is no URL, the web view stays blank.
            mWebView.loadUrl(url);
        }

    }

    /**
     * Subclasses may override this, but the layout must meet the constraints described for
     * onCreateView.
     */
    protected int getLayoutResId() {
        return R.layout.fragment_web_view;
    }

    private class MyWebViewClient extends DefaultWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }
}
