package com.dorsario.lock.login;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the password panel in sight when the keyboard shrinks the window: the scrolling root is
 * moved so that the panel's bottom edge stays inside it.
 */
class RegisterPasswordLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    private final RegisterPasswordFragment fragment;
    private final View loginPanel;
    private final View root;

    RegisterPasswordLayoutListener(RegisterPasswordFragment fragment, View loginPanel, View root) {
        this.fragment = fragment;
        this.loginPanel = loginPanel;
        this.root = root;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.getView() == null) {
            return;
        }
        int hidden = loginPanel.getBottom() - root.getHeight();
        root.scrollTo(0, Math.max(hidden, 0));
    }
}
