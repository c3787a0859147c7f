package com.dorsario.lock.user.fragment;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

/**
 * Fades the fragment's title bar and title text in as the page scrolls, reaching full opacity once
 * the scroll passes the pixel length DensityUtil.dip2px gives for 70.
 */
class TitleScrollListener implements NestedScrollView.OnScrollChangeListener {

    final TextView titleView;
    final MeFragment meFragment;

    TitleScrollListener(MeFragment fragment, TextView view) {
        this.meFragment = fragment;
        this.titleView = view;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        meFragment.titleBar.setVisibility(View.VISIBLE);
        // Adds each delta to a field on the fragment, so the offset carries over from one callback
        // to the next.
        meFragment.scrollY += scrollY - oldScrollY;
        // Example: with a 140px divisor and 70px scrolled, alpha = 70*255/140 = 127. Integer
        // division truncates.
        int alpha = Math.abs(meFragment.scrollY) * 255 / DensityUtil.dip2px(meFragment.getContext(), 70.0F);
        if (alpha > 255) {
            alpha = 255;
        } else if (alpha < 10) {
            // Below 10 the bar is hidden, but the alpha below is still applied.
            meFragment.titleBar.setVisibility(View.GONE);
        }
        // mutate() keeps this alpha change off drawables that share the same constant state.
        meFragment.titleBar.getBackground().mutate().setAlpha(alpha);
        titleView.setTextColor(titleView.getTextColors().withAlpha(alpha));
    }
}
