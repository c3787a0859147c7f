/*
 * Shows a web page inside a title-bar activity, building on BaseWebViewFragment. The static
 * launchers put the URL in the arguments and, when the title is null or empty, set a flag so the
 * page's own title is shown once it loads. The title bar gets a back button and a right-side close
 * text; after each page load the close controls are shown only when the web view has history to go
 * back to. Back steps through that history before finishing the activity, while close finishes it
 * at once, and an optional DestroyListener is told when the fragment is destroyed.
 */
package com.dorsario.lock.webkit;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

import com.dorsario.component.base.TitleBarFragmentActivity;
import com.dorsario.component.views.AppTitleBar;
import com.dorsario.tjjrj.R;

public class WebViewFragment extends BaseWebViewFragment implements View.OnClickListener {

    /**
     * Horizontal paddings in pixels: navPadding comes from the nav_bar_padding dimension and
     * closePadding is 5dp, used to tighten the back button's right edge when a close control is
     * shown.
     */
    private int navPadding;
    private int closePadding;

    private View backButton;
    private View closeButton;
    private TextView titleCloseView;

    public interface DestroyListener {
        void onDestroy();
    }

    /**
     * Optional; null means nothing is told of destruction.
     */
    private DestroyListener destroyListener;

    /**
     * A null or empty title sets extra.web_title so the loaded page's title fills the bar; the
     * request code goes straight to startActivityForResult.
     */
    public static void launchForResult(String url, String title, Activity activity, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.url", url);

        if (TextUtils.isEmpty(title)) {
            bundle.putBoolean("extra.web_title", true);
        }
        activity.startActivityForResult(
            TitleBarFragmentActivity.createIntent(
                activity,
                title,
                bundle,
                WebViewFragment.class),
            requestCode);
    }

    /**
     * Passes a null title, so the bar later shows the page's own title.
     */
    public static void start(String url, Context context) {
        startWithTitle(url, null, context);
    }

    /**
     * The created buttons are used by updateNavigationButtons and onClick, so this must run before
     * the first page load or click.
     */
    private void initTitleBar() {
        navPadding = getResources().getDimensionPixelSize(R.dimen.nav_bar_padding);
        closePadding = DensityUtil.dip2px(getActivity(), 5.0F);
        backButton = AppTitleBar.createIconButton(R.drawable.sel_titlebar_back, getActivity(), this);
        backButton.setPadding(navPadding, 0, navPadding, 0);
        closeButton = AppTitleBar.createTextButton(getString(R.string.close), getActivity(), this);
        closeButton.setPadding(closePadding, 0, navPadding, 0);
        closeButton.setVisibility(View.GONE);
        LinearLayout left = new LinearLayout(getActivity());
        left.setOrientation(LinearLayout.HORIZONTAL);
        left.addView(backButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        getTitleBar().addLeftView(left);

        titleCloseView = getTitleBar().addRightTextButton(getString(R.string.close), this);
        // INVISIBLE keeps the button's space in the title bar, so showing it later does not shift
        // the title.
        titleCloseView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initViews(View rootView) {
        initTitleBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        super.onPageLoaded(view, url);
        updateNavigationButtons();
        // getArguments must be non-null here, which holds when the fragment is started through the
        // static launchers, since both always set a bundle.
        if (getArguments().getBoolean("extra.web_title", false)) {
            AppTitleBar titleBar = getTitleBar();
            if (titleBar != null) {
                titleBar.setTitle(view.getTitle());
            }
        }
    }

    /**
     * For example, after one link has been followed canGoBack is true, so the close controls
     * appear and the back button's right padding drops from navPadding to closePadding; back on
     * the first page both revert.
     */
    private void updateNavigationButtons() {
        if (mWebView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
            backButton.setPadding(navPadding, 0, closePadding, 0);
            titleCloseView.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            backButton.setPadding(navPadding, 0, navPadding, 0);
            titleCloseView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click clears the web view's cache, including disk files because the argument is
        // true, before acting on the clicked view.
        mWebView.clearCache(true);
        if (v == backButton) {
            // Back walks the page history first and closes the screen only once there is nothing
            // left to go back to.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                getActivity().finish();
            }
        } else if (v == closeButton) {
            getActivity().finish();
        } else if (v == titleCloseView) {
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        // The listener is told after the base class has done its own teardown.
        super.onDestroy();
        if (destroyListener != null) {
            destroyListener.onDestroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Like launchForResult but without a result; a null or empty title again lets the page's title
     * fill the bar.
     */
    public static void startWithTitle(String url, String title, Context context) {
        Bundle bundle = new Bundle();
        bundle.putString("extra.url", url);
        if (TextUtils.isEmpty(title)) {
            bundle.putBoolean("extra.web_title", true);
        }
        context.startActivity(TitleBarFragmentActivity.createIntent(context,
            title,
            bundle,
            WebViewFragment.class));
    }

    /**
     * Replaces any previously set listener; null removes it.
     */
    public void setDestroyListener(DestroyListener destroyListener) {
        this.destroyListener = destroyListener;
    }
}
