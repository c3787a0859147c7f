package com.dorsario.lock.message;

import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.TextView;

/**
 * The title bar shows once the list is scrolled away from the top, and hides again at the top.
 */
class ScrollTitleListener implements NestedScrollView.OnScrollChangeListener {

    final MessageTabFragment fragment;
    final TextView titleText;

    ScrollTitleListener(MessageTabFragment fragment, TextView titleText) {
        this.fragment = fragment;
        this.titleText = titleText;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        fragment.titleBar.setVisibility(scrollY > 0 ? View.VISIBLE : View.GONE);
    }
}
