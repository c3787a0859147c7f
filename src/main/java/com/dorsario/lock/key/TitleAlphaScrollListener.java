/*
 * Fades a title view in as a NestedScrollView scrolls, using a running scroll offset kept in the
 * fragment's counter field.
 */
package com.dorsario.lock.key;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

import app.ui.helper.DensityUtil;

class TitleAlphaScrollListener implements NestedScrollView.OnScrollChangeListener {

    final KeyPairFragment keyPairFragment;
    final TextView titleView;

    TitleAlphaScrollListener(KeyPairFragment fragment, TextView view) {
        keyPairFragment = fragment;
        titleView = view;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        titleView.setVisibility(View.VISIBLE);
        //滑动距离及总距离
        keyPairFragment.counter += (scrollY - oldScrollY);
        int dealtY = Math.abs(keyPairFragment.counter);
        int totalHeight = DensityUtil.dip2px(keyPairFragment.getContext(), 44.0F);
        // Alpha scales |counter| over 44 dp with integer division. At a density of 2, 44 dp is 88
        // px, so a counter of 44 gives 44 * 255 / 88 = 127. Values under 10 become 0, and values
        // over 255 become 255.
        int alpha = dealtY * 255/ totalHeight;
        alpha = alpha > 255 ? 255 :(alpha < 10?0:alpha);

        titleView.setTextColor(titleView.getTextColors().withAlpha(alpha));
    }
}
