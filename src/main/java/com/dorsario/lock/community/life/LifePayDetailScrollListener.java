/*
 * Scroll-offset tracker that holds a LifePayDetailFragment, but onScrollOffsetChanged does nothing
 * with the offsets it receives.
 */
package com.dorsario.lock.community.life;

import com.dorsario.component.views.PowerfulListView;

class LifePayDetailScrollListener extends PowerfulListView.ScrollOffsetTracker {
    final LifePayDetailFragment fragment;

    LifePayDetailScrollListener(LifePayDetailFragment lifePayDetailFragment) {
        this.fragment = lifePayDetailFragment;
    }

    @Override
    public void onScrollOffsetChanged(int x, int y) {
    }
}
