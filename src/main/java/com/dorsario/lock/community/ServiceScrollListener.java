/*
 * One-shot listener that undoes the first scroll of ServiceFragment's scroll view. It detaches
 * itself, then scrolls back by the reported vertical offset.
 */
package com.dorsario.lock.community;

import android.widget.ScrollView;

import com.dorsario.lock.community.view.CustomScrollView;

class ServiceScrollListener extends CustomScrollView.EmptyScrollListener {
    final ServiceFragment serviceFragment;

    ServiceScrollListener(ServiceFragment serviceFragment) {
        this.serviceFragment = serviceFragment;
    }

    @Override
    public void onScrolled(ScrollView scrollView, int l, int t, int oldl, int oldt) {
        super.onScrolled(scrollView, l, t, oldl, oldt);

        // Removal comes before scrollBy so the corrective scroll does not reach this listener
        // again.
        serviceFragment.scrollView.removeListener(this);
        serviceFragment.scrollView.scrollBy(0, -t);
    }
}
