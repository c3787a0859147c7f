/*
 * Web fragment using the red_package_view layout, shown over its caller. It gives the host
 * activity a translucent theme, makes the web view background transparent and bridges "CloseWeb"
 * to RedPackageHandler.
 */
package com.dorsario.lock.webkit;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.dorsario.tjjrj.R;

public class RedPackageFragment extends BaseWebViewFragment {
    @Override
    protected void registerHandlers(WVJBWebViewClient builder) {
        super.registerHandlers(builder);
        // Uses the same name as the base's FinishActivityHandler, and is registered after it in
        // onViewCreated.
        builder.registerHandler("CloseWeb", new RedPackageHandler(this));
    }

    @Override
    protected void initViews(View contentView) {

    }

    @Override
    protected void onWebViewCreated(CommonWebView webView) {
        super.onWebViewCreated(webView);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.red_package_view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on the host activity in onCreate, before this fragment's view is inflated.
        getActivity().setTheme(android.R.style.Theme_Translucent_NoTitleBar);
    }
}
