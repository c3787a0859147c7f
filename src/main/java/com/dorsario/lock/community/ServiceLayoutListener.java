/*
 * Runs once after ServiceFragment's layout pass. It hides pullDownLayout above its slot using its
 * measured height, then loads village data: it calls refreshVillageData when logged in, or loads
 * the fragment's default village otherwise.
 */
package com.dorsario.lock.community;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.dorsario.lock.login.SessionHelper;

class ServiceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ServiceFragment serviceFragment;

    ServiceLayoutListener(ServiceFragment serviceFragment) {
        this.serviceFragment = serviceFragment;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so that later layout passes, including the one the margin change below
        // causes, do not run this again.
        serviceFragment.labelsPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        // Read here because the height is known only once layout has run. A height of 240 px gives
        // a top margin of -240, shifting the view fully above its slot.
        int height = serviceFragment.pullDownLayout.getHeight();
        // The cast requires pullDownLayout's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) serviceFragment.pullDownLayout.getLayoutParams();
        lp.topMargin = -height;
        serviceFragment.pullDownLayout.setLayoutParams(lp);
        if (SessionHelper.isLoggedIn(serviceFragment.getContext())) {
            serviceFragment.refreshVillageData();
        } else {
            serviceFragment.loadVillageInfo(serviceFragment.createDefaultVillage());
        }
    }
}
