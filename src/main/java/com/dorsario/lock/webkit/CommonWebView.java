/*
 * WebView configured at construction with JavaScript, zoom, DOM storage, database, app cache and
 * geolocation, with an app-specific suffix added to the user agent. Settings that a platform level
 * may lack are set by reflection and skipped silently when missing. The view keeps loading and
 * error state itself and drives an attached Controllable indicator and error view.
 * DefaultWebViewClient flips that state through beginLoading, endLoading, showErrorView and
 * scheduleErrorView. Because the state lives here, an indicator or error view attached later
 * through setLoading or setErrorView is brought into line with it. Scroll and over-scroll changes
 * are forwarded to an optional listener.
 */
package com.dorsario.lock.webkit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import app.shared.base.util.AppUtils;
import com.dorsario.component.imagechooser.api.FileUtils;

import java.io.File;
import java.lang.reflect.Method;

public class CommonWebView extends WebView {
    private ScrollListener scrollListener;
    private int overScrollX;
    private int overScrollY;
    private int lastIndex = -1;
    private boolean destroyed = false;
    View errorView;
    boolean errorPending;
    private boolean errorShown;
    private boolean pageLoading;
    private Controllable loadingIndicator;
    private Runnable errorViewTask = new ResetProgressRunnable(this);

    public CommonWebView(Context context) {
        super(context);
        setup(context);
    }

    public CommonWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public CommonWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    /**
     * Drops a pending errorViewTask and clears errorPending. This does nothing when no error view
     * is attached.
     */
    private void cancelErrorView() {
        if (errorView != null) {
            errorView.removeCallbacks(errorViewTask);
            errorPending = false;
        }
    }

    /**
     * Looks up a public no-argument WebView method by name and calls it. A missing method or any
     * failure is ignored.
     */
    private void invokeWebViewMethod(String method) {
        try {
            Method resume = WebView.class.getMethod(method);
            resume.invoke(this);
        } catch (Exception e) {
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setup(Context context) {
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);

        String userAgent = settings.getUserAgentString();
        userAgent = userAgent + " " + AppUtils.getUserAgentSuffix(context);
        settings.setUserAgentString(userAgent);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Reflection keeps these calls from failing on builds where a setter is absent. Hiding the
        // zoom buttons leaves pinch zoom from setBuiltInZoomControls in place.
        setBooleanSetting(settings, "setDisplayZoomControls", false);
        // support local storage
        setBooleanSetting(settings, "setDomStorageEnabled", true);

        // setting database
        setBooleanSetting(settings, "setDatabaseEnabled", true);
        String dbPath = context.getFilesDir().getPath() + context.getPackageName() + "/databases/";
        setStringSetting(settings, "setDatabasePath", dbPath);

        // setting cache
        setStringSetting(settings, "setAppCachePath", getCacheDir().getAbsolutePath());
        setBooleanSetting(settings, "setAppCacheEnabled", true);

        // setting geolocation
        setBooleanSetting(settings, "setGeolocationEnabled", true);
        setStringSetting(settings, "setGeolocationDatabasePath", dbPath);
    }

    /**
     * Acts only when the error view is currently visible and no task is pending. It then posts
     * errorViewTask after 500 ms, so a shown error stays up briefly while a reload starts.
     * errorPending prevents a second post. errorShown is cleared so a later setErrorView does not
     * re-show it.
     */
    public void scheduleErrorView() {
        errorShown = false;
        if (errorView != null && errorView.getVisibility() == View.VISIBLE && !errorPending) {
            errorPending = true;
            errorView.postDelayed(errorViewTask, 500);
        }
    }

    /**
     * errorShown is set even with no view attached, so a view attached later with setErrorView
     * appears at once. Any pending task is cancelled so it cannot run after the view is shown.
     */
    public void showErrorView() {
        errorShown = true;
        if (errorView != null) {
            cancelErrorView();
            errorView.setVisibility(VISIBLE);
        }
    }

    public boolean isErrorViewShown() {
        return errorView != null && errorView.getVisibility() == VISIBLE;
    }

    public void resumeWebView() {
        invokeWebViewMethod("onResume");
    }

    public void pauseWebView() {
        invokeWebViewMethod("onPause");
    }

    public void beginLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.start();
        }
        pageLoading = true;
    }

    public void endLoading() {
        if (loadingIndicator != null) {
            loadingIndicator.stop();
        }
        pageLoading = false;
    }

    /**
     * Accepts null. A non-null view is shown or hidden to match errorShown.
     */
    public void setErrorView(View errorView) {
        this.errorView = errorView;
        if (errorShown) {
            showErrorView();
        } else if (this.errorView != null) {
            this.errorView.setVisibility(GONE);
        }
    }

    /**
     * A newly attached indicator starts at once if a page is loading, and is otherwise released to
     * its reset, hidden state.
     */
    public void setLoading(Controllable loadingIndicator) {
        this.loadingIndicator = loadingIndicator;
        if (this.loadingIndicator != null) {
            if (pageLoading) {
                this.loadingIndicator.start();
            } else {
                this.loadingIndicator.release();
            }
        }
    }

    @Override
    public void destroy() {
        // The destroyed flag makes repeat calls harmless. Clients are detached and the pending
        // error task is removed before the platform destroy.
        if (!destroyed) {
            cancelErrorView();
            setWebViewClient(null);
            setWebChromeClient(null);
            super.destroy();
            destroyed = true;
        }
    }

    public File getCacheDir() {
        return FileUtils.getDiskCacheDir(getContext(), "webview");
    }

    public View getErrorView() {
        return errorView;
    }

    public void setOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        // Reports the deltas stored by overScrollBy rather than the scroll position, and only when
        // an axis was clamped.
        if (scrollListener != null && (clampedX || clampedY)) {
            scrollListener.onOverScrolled(this, overScrollX, overScrollY, clampedX, clampedY);
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    @Override
    public boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Stores the requested deltas, which onOverScrolled does not receive, for that callback to
        // report.
        overScrollX = deltaX;
        overScrollY = deltaY;
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    public void refresh() {
        reload();
    }

    /**
     * The method is looked up publicly on the runtime settings class with one boolean parameter. A
     * missing method or invocation failure is ignored.
     */
    private void setBooleanSetting(WebSettings settings, String method, boolean value) {
        try {
            Class<?> clazz = settings.getClass();
            Method m = clazz.getMethod(method, boolean.class);
            m.invoke(settings, value);
        } catch (Exception e) {

        }
    }

    private void setStringSetting(WebSettings settings, String method, String value) {
        try {
            Class<?> clazz = settings.getClass();
            Method m = clazz.getMethod(method, String.class);
            m.invoke(settings, value);
        } catch (Exception e) {

        }
    }
}
