/*
 * Advances the visitor-screen tips from the first panel to the second. It hides the first, shows
 * the second and stores stage 1 in preferences.
 */
package com.dorsario.lock.community.visitor;

import android.view.View;

import com.dorsario.lock.AppPreferences;

/**
 * 关闭第一条提示, 显示第二条提示
 *
 */
class VisitorShowPanelListener implements View.OnClickListener {

    final VisitorFragment fragment;

    VisitorShowPanelListener(VisitorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.tipsLayout1.setVisibility(View.GONE);
        fragment.tipsLayout2.setVisibility(View.VISIBLE);
        // Stage 1 marks the first tip as dismissed; VisitorHidePanelListener later raises it to 2.
        AppPreferences.setVisitorTips(fragment.getContext(), 1);
    }

}
