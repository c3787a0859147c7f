/*
 * Closes the second tips panel of the visitor screen and stores tip stage 2 in preferences, so the
 * step is recorded as done.
 */
package com.dorsario.lock.community.visitor;

import android.view.View;

import com.dorsario.lock.AppPreferences;

/**
 * 关闭第二条提示
 *
 */
class VisitorHidePanelListener implements View.OnClickListener {

    final VisitorFragment fragment;

    VisitorHidePanelListener(VisitorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tipsLayout2.setVisibility(View.GONE);
        // Stores 2, one above the value VisitorShowPanelListener writes when it moves from the
        // first panel to the second.
        AppPreferences.setVisitorTips(fragment.getContext(), 2);
    }

}
