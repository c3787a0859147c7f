/*
 * Base fragment that hosts a CommonWebView in the inflated FrameLayout. It wires the web view to
 * the layout's error view and step progress bar, installs its web and chrome clients, registers
 * JavaScript bridge handlers, and loads the URL from the arguments. Cookies for the logged-in user
 * are synced on attach and again when the key guide screen returns with request code 10. Page
 * links are routed by scheme. Page file inputs open an image chooser under request code 291, and
 * the result, cancellation or error is passed back to the page's pending callback. Subclasses
 * supply the layout and initViews, and can hook in through onWebViewCreated, registerHandlers and
 * onPageLoaded.
 */
package com.dorsario.lock.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import app.shared.base.util.ChannelUtils;
import com.dorsario.component.imagechooser.api.FileUtils;
import app.util.LinkBuilder;

import com.dorsario.component.base.BackPressHandler;
import com.dorsario.component.base.BaseFragment;
import com.dorsario.component.imagechooser.api.ChosenImage;
import com.dorsario.component.imagechooser.api.ImageChooserBase;
import com.dorsario.component.imagechooser.api.ImageChooserListener;
import com.dorsario.component.imagechooser.api.ImageChooserManager;
import com.dorsario.component.views.WebErrorView;
import com.dorsario.lock.AppPreferences;
import com.dorsario.lock.activities.LauncherActivity;
import com.dorsario.lock.db.dao.DBUser;
import com.dorsario.lock.guide.HowGetKeyFragment;
import com.dorsario.lock.login.SessionHelper;
import com.dorsario.lock.network.service.ApiClient;
import com.dorsario.lock.util2.CookieHelper;
import com.dorsario.lock.util2.DeepLinks;
import com.dorsario.lock.util2.UriChecks;
import com.dorsario.tjjrj.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewFragment extends BaseFragment implements WebErrorView.OnErrorViewClickListener,
        BackPressHandler, ImageChooserListener {
    protected FrameLayout containerLayout;
    protected WebErrorView errorView;
    protected MyWebChromeClient webChromeClient;
    protected boolean viewReady;
    protected CommonWebView mWebView;
    protected AutoStepProgressBar progressBar;
    protected String url;
    protected boolean destroyWebViewOnDestroy = true;
    protected ImageChooserManager imageChooser;
    protected String imagePath;

    /**
     * A new manager is created for each request. imagePath records the path the chooser returns,
     * so onActivityResult can rebuild a manager with it when none exists. Exceptions are only
     * printed.
     */
    private void openImageChooser(int requestCode) {
        imageChooser = new ImageChooserManager(this, requestCode);
        imageChooser.setListener(this);

        try {
            imagePath = imageChooser.chooseImage(1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When logged out, all cookies are cleared and the recent-cookie time is reset to 0. When
     * logged in, UserId and the URL-encoded device id are pushed as cookies for the web app base
     * URL.
     */
    public void loadPageForUser(Context context) {
        if (!SessionHelper.isLoggedIn(context)) {
            CookieHelper.clearAllCookies(context);
            AppPreferences.setRecentlyCookieTime(getContext(), 0L);
        } else {
            Map<String, String> extra = new HashMap<>();
            extra.put("UserId", SessionHelper.getCurrentUserId(context));
            // The single-argument URLEncoder.encode uses the platform default charset.
            extra.put("EquipmentId", URLEncoder.encode(ChannelUtils.getUdid(context)));
            CookieHelper.syncCookies(context, ApiClient.WEBAPP_BASE_URL, extra);
        }
    }

    @Override
    public boolean handleBackPress() {
        // Web history is consumed first. Returning false lets the host handle back once the page
        // cannot go back.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onErrorViewClick() {
        mWebView.refresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Code 10 is the key guide screen started from shouldOverrideUrlLoading: cookies are
        // resynced and the page reloads. Code 291 is the image chooser.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10:
                    loadPageForUser(getContext());
                    mWebView.refresh();
                    break;
                default:
                    if (requestCode == 291) {
                        // With no live manager, one is rebuilt around the last imagePath so the
                        // returned image can still be resolved.
                        if (imageChooser == null) {
                            imageChooser = new ImageChooserManager(this, requestCode, false);
                            imageChooser.setListener(this);
                            imageChooser.setFilePath(imagePath);
                        }
                        imageChooser.handleActivityResult(requestCode, intent);
                    }
                    break;
            }
        } else {
            // A cancelled pick answers the page's file input with null instead of leaving it
            // waiting for a value.
            if (requestCode == 291) {
                webChromeClient.setFileResult(null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadPageForUser(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        // When destroyWebViewOnDestroy is false, the web view is only detached through
        // setWebView(null) and is not destroyed, so it can outlive this fragment.
        if (destroyWebViewOnDestroy) {
            if (mWebView != null) {
                mWebView.destroy();
                mWebView = null;
            }
        } else {
            setWebView(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The web view itself survives onDestroyView; onViewCreated destroys any leftover one
        // before building a new one.
        viewReady = false;
        super.onDestroyView();
    }

    @Override
    public void onError(String description) {
        // A chooser failure answers the page with null, the same as a cancelled pick.
        webChromeClient.setFileResult(null);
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

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews runs before the web view is created, so mWebView is still the old one or null
        // at that point.
        initViews(view);
        if (mWebView != null) {
            mWebView.destroy();
        }
        containerLayout = (FrameLayout) view;
        mWebView = new CommonWebView(getActivity());
        mWebView.setId(R.id.webview);
        // Index 0 places the web view beneath the error view and progress bar in the FrameLayout's
        // drawing order.
        containerLayout.addView(mWebView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        viewReady = true;

        errorView = (WebErrorView) containerLayout.findViewById(R.id.error);
        mWebView.setErrorView(errorView);
        errorView.setErrorViewClickListener(this);

        progressBar = (AutoStepProgressBar) containerLayout.findViewById(R.id.progress_bar);
        mWebView.setLoading(progressBar);

        mWebView.setWebViewClient(new MyWebViewClient());
        webChromeClient = new MyWebChromeClient();
        mWebView.setWebChromeClient(webChromeClient);
        // The bridge builder receives its own MyWebViewClient instance. The handlers below are
        // registered by name, and subclasses add theirs in registerHandlers before
        // onWebViewCreated runs.
        WVJBWebViewClient.Builder builder = new WVJBWebViewClient.Builder(mWebView, new MyWebViewClient());
        builder.registerHandler("login", new LoginHandler(this));
        builder.registerHandler("IssueFootmark", new ReleaseFootprintHandler(this));
        builder.registerHandler("OptimizePersonalInfo", new UserMaterialHandler(this));
        builder.registerHandler("getkey", new KeyApplyHandler(this));
        builder.registerHandler("CloseWeb", new FinishActivityHandler(this));
        registerHandlers(builder.build());
        onWebViewCreated(mWebView);

        // "extra.url" is optional, and with no URL nothing is loaded. "extra.cache_mode" is
        // applied only when the key is present, so the default cache mode otherwise stays.
        Bundle data = getArguments();
        if (data != null) {
            url = data.getString("extra.url");
            if (data.containsKey("extra.cache_mode")) {
                mWebView.getSettings().setCacheMode(data.getInt("extra.cache_mode"));
            }
        }
        if (url != null) {
            mWebView.loadUrl(com.dorsario.lock.network.ServerHosts.resolve(url));
        }
    }

    /**
     * Swaps the hosted web view while keeping its slot. The old view is paused, removed from its
     * parent and unbound from the error view and progress bar. The new one is resumed, taken from
     * any other parent, inserted at index 0 with the old layout params and rebound. Passing the
     * current view returns early; passing null only detaches.
     */
    public void setWebView(CommonWebView webView) {
        if (mWebView == webView) {
            return;
        }

        FrameLayout.LayoutParams layout = null;
        if (mWebView != null) {
            mWebView.onPause();
            layout = (FrameLayout.LayoutParams) mWebView.getLayoutParams();
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.setErrorView(null);
            mWebView.setLoading(null);
        }
        mWebView = webView;
        if (mWebView != null) {
            mWebView.onResume();
            // Reuses the outgoing view's layout params, or falls back to match-parent when there
            // was no previous view.
            if (layout == null) {
                layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            ViewParent parent = mWebView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            containerLayout.addView(mWebView, 0, layout);
            mWebView.setErrorView(errorView);
            mWebView.setLoading(progressBar);
        }
    }

    @Override
    public void onImageChosen(ChosenImage image, boolean uploadSuccess) {
        // The page receives the small thumbnail's file URI, not the full image. uploadSuccess is
        // not consulted.
        String path = image.getFileThumbnailSmall();

        Uri uri = Uri.fromFile(new File(path));
        webChromeClient.setFileResult(uri);
    }

    protected abstract void initViews(View contentView);

    protected void onWebViewCreated(CommonWebView webView) {

    }

    /**
     * @return layout id of this fragment
     */
    protected abstract int getLayoutId();

    protected void registerHandlers(WVJBWebViewClient builder) {

    }

    /**
     * Hook called after every onPageFinished, including redirects and frames the client reports.
     */
    protected void onPageLoaded(WebView view, String url) {

    }

    private class MyWebViewClient extends DefaultWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onPageLoaded(view, url);
        }

        /**
         * Returns true in all branches except a failed dialer launch, so the WebView never loads a
         * URL on its own here. http and https URLs are reloaded explicitly instead.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only an exact match of this guide page URL is intercepted. It opens the native
            // HowGetKeyFragment with request code 10, which onActivityResult uses to resync
            // cookies and refresh.
            if ((ApiClient.STATIC_BASE_URL + "/projects/20160804yindao/getKeyTJ.html").equals(url)) {
                HowGetKeyFragment.startForResult(getActivity(), HowGetKeyFragment.class, 10);
                return true;
            }
            // add user parameters
            if (UriChecks.isDimensionCodeUrl(url)) {
                DBUser user = SessionHelper.getCurrentUser(getActivity());
                if (user != null) {
                    // The phone is appended with '&', so the URL is expected to already carry a
                    // query string.
                    url += "&phone=" + user.getPhone();
                }
            }
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else if (url.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    return super.shouldOverrideUrlLoading(view, url);
                }
            } else if (url.startsWith("terminus:")) {
                Uri uri = Uri.parse(url);
                Bundle data = new Bundle();
                if (uri.isHierarchical()) {
                    for (String key : uri.getQueryParameterNames()) {
                        data.putString(key, uri.getQueryParameter(key));
                    }
                }
                data.putBoolean("custom_scheme", true);
                String deepLink = uri.getHost();
                String query = uri.getQuery();

                LinkBuilder linkBuilder = LinkBuilder.from(DeepLinks.terminusUri(deepLink));
                linkBuilder.setQuery(query);

                LauncherActivity.handleUri(linkBuilder.build(), data, getActivity().getIntent(), getActivity());
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }

    /**
     * Keeps whichever callback the page used: the array form from onShowFileChooser or the
     * single-Uri form from openFileChooser, which is not an override and so has no annotation.
     * Both open the chooser with request code 291.
     */
    private class MyWebChromeClient extends WebChromeClient {
        private ValueCallback<Uri> fileUriCallback;
        private ValueCallback<Uri[]> filePathCallback;

        public MyWebChromeClient() {
            // Points the chooser's temp directory into the disk cache. getActivity must be
            // non-null, which holds because this is constructed in onViewCreated.
            File file = FileUtils.getDiskCacheDir(getActivity(), "user.tmp.Media");
            ImageChooserBase.setTempDirectory(file.getAbsolutePath());
        }

        /**
         * The array callback is answered first. For null it returns right away, so the single-Uri
         * callback is answered only when no array callback is set or the result is non-null.
         * Neither callback is cleared afterwards.
         */
        public void setFileResult(Uri result) {
            if (filePathCallback != null) {
                if (result == null) {
                    filePathCallback.onReceiveValue(null);
                    return;
                }
                filePathCallback.onReceiveValue(new Uri[]{result});
            }
            if (fileUriCallback != null) {
                if (result == null) {
                    fileUriCallback.onReceiveValue(null);
                    return;
                }
                fileUriCallback.onReceiveValue(result);
            }
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            this.filePathCallback = filePathCallback;
            openImageChooser(291);
            // Returning true tells the WebView that filePathCallback will be answered later,
            // through setFileResult.
            return true;
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            fileUriCallback = uploadMsg;
            openImageChooser(291);
        }
    }
}
