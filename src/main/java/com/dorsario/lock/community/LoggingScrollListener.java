/*
 * One-shot scroll listener for ServiceFragment's scroll view. On the first scroll event it logs
 * the new and old vertical offsets, detaches itself and scrolls back by the new offset.
 */
package com.dorsario.lock.community;

import android.widget.ScrollView;

import com.dorsario.lock.community.view.CustomScrollView;
import com.dorsario.lock.util2.LogUtil;

class LoggingScrollListener extends CustomScrollView.EmptyScrollListener {
    final ServiceFragment serviceFragment;

    LoggingScrollListener(ServiceFragment serviceFragment) {
        this.serviceFragment = serviceFragment;
    }

    @Override
    public void onScrolled(ScrollView scrollView, int l, int t, int oldl, int oldt) {
        super.onScrolled(scrollView, l, t, oldl, oldt);
        LogUtil.info("ServiceFragment", "t = " + t + " oldT = " + oldt);
        // Detached before scrollBy so the scroll it starts is not handled here again. With t =
        // 120, scrollBy(0, -120) moves back by the full 120.
        serviceFragment.scrollView.removeListener(this);
        serviceFragment.scrollView.scrollBy(0, -t);
    }
}
