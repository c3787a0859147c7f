/*
 * Sizes the pass main screen's header once, on the first global layout, from the status bar
 * height, the screen height and the measured height of one view. It pads the content layout below
 * the status bar, splits the space left above the menu tabs between header top padding and tab
 * padding, and gives the sticky nav layout its header offset. The owner's keyListShown flag makes
 * the work happen once, and the listener unregisters itself so later layouts do not repeat it.
 * Both branches run the same sizing; the second covers an observer that is null or no longer
 * alive.
 */
package com.dorsario.lock.pass;

import android.view.View;
import android.view.ViewTreeObserver;

import app.ui.helper.DensityUtil;
import com.dorsario.lock.service.util.StatusBarUtils;

import app.ui.helper.DensityUtil;
import com.dorsario.tjjrj.R;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PassMainFragment owner;
    final ViewTreeObserver observer;
    final View measuredView;
    final View rootView;

    HeaderLayoutListener(PassMainFragment owner, ViewTreeObserver observer, View measuredView, View rootView) {
        this.owner = owner;
        this.observer = observer;
        this.measuredView = measuredView;
        this.rootView = rootView;
    }

    @Override
    public void onGlobalLayout() {
        // Side padding of 24dp and a 10dp margin, used for the content layout and the spacing
        // below.
        int padding = DensityUtil.dip2px(owner.getContext(), 24);

        int margin = DensityUtil.dip2px(owner.getContext(), 10);

        // Only the first call does the sizing; setting keyListShown before any other step keeps
        // any later call from doing it again.
        if (observer != null && observer.isAlive() && !owner.keyListShown) {

            owner.keyListShown = true;

            observer.removeOnGlobalLayoutListener(this);

            int statusBarHeight1 = StatusBarUtils.getStatusBarHeight(owner.getContext());

            int dip2px;
            // A status bar height of zero or less falls back to 20dp, so the top padding and nav
            // height still leave room at the top.
            if (statusBarHeight1 <= 0) {

                dip2px = DensityUtil.dip2px(owner.getContext(), 20);

            } else {

                dip2px = statusBarHeight1;

            }

            int screenHeight = DensityUtil.getScreenHeight(owner.getContext());

            owner.contentLayout.setPadding(padding, margin + dip2px, padding, margin);

            owner.contentLayout.requestLayout();

            int height = measuredView.getMeasuredHeight();

            int naviHeight = DensityUtil.dip2px(owner.getContext(), 60) + dip2px;


            // For example, with a 1920px screen, a 400px view, a 60px status bar, a 30px margin
            // and dip2px(60) of 180: 1152 - 400 = 752 px of space, nav height 240, top padding
            // (int)(752 * 0.55) = 413, which is at least 240 and so kept, and bottom padding 752 -
            // 413 = 339.
            int spaceHeight = (int) (screenHeight * 0.6) - height;


            // Screens 1280px tall or shorter give the header 55% of the height minus the margin,
            // not 60%.
            if (screenHeight <= 1280) {

                spaceHeight = (int) (screenHeight * 0.55) - height - margin;

            }

            int paddingTop = (int) (spaceHeight * 0.55);

            // The header's top padding is kept clear of the navigation area (60dp plus the status
            // bar).
            if (paddingTop < naviHeight) {
                paddingTop = naviHeight + margin;
            }

            int paddingBottom = spaceHeight - paddingTop;

            rootView.findViewById(R.id.tsl_pass_main_header_view).setPadding(0, paddingTop, 0, 0);

            rootView.findViewById(R.id.tsl_pass_main_menu_tab_layout).setPadding(0, paddingBottom, 0, 0);

            int offset = (int) (screenHeight * 0.6);

            if (screenHeight <= 1280) {

                offset = (int) (screenHeight * 0.55) - margin;

            }

            // The header may scroll up to the nav height short of 60% (or 55% minus margin) of the
            // screen, so 1152 - 240 = 912 in the example.
            owner.stickyNavLayout.setHeaderOffset(offset - naviHeight, owner.contentLayout);
        }else{
            // A listener left registered because the observer was not alive stops here on every
            // later layout once the sizing has run.
            if (owner.keyListShown) return;

            owner.keyListShown = true;

            if (observer != null && observer.isAlive()) {

                observer.removeOnGlobalLayoutListener(this);

            }

            int statusBarHeight2 = StatusBarUtils.getStatusBarHeight(owner.getContext());

            int dip2px1;
            if (statusBarHeight2 <= 0) {

                dip2px1 = DensityUtil.dip2px(owner.getContext(), 20);

            } else {

                dip2px1 = statusBarHeight2;

            }

            int screenHeight1 = DensityUtil.getScreenHeight(owner.getContext());

            owner.contentLayout.setPadding(padding, margin + dip2px1, padding, margin);

            owner.contentLayout.requestLayout();

            int height1 = measuredView.getMeasuredHeight();

            int naviHeight1 = DensityUtil.dip2px(owner.getContext(), 60) + dip2px1;


            int spaceHeight1 = (int) (screenHeight1 * 0.6) - height1;


            if (screenHeight1 <= 1280) {

                spaceHeight1 = (int) (screenHeight1 * 0.55) - height1 - margin;

            }

            int paddingTop1 = (int) (spaceHeight1 * 0.55);

            if (paddingTop1 < naviHeight1) {
                paddingTop1 = naviHeight1 + margin;
            }

            int paddingBottom1 = spaceHeight1 - paddingTop1;

            rootView.findViewById(R.id.tsl_pass_main_header_view).setPadding(0, paddingTop1, 0, 0);

            rootView.findViewById(R.id.tsl_pass_main_menu_tab_layout).setPadding(0, paddingBottom1, 0, 0);

            int offset1 = (int) (screenHeight1 * 0.6);

            if (screenHeight1 <= 1280) {

                offset1 = (int) (screenHeight1 * 0.55) - margin;

            }

            owner.stickyNavLayout.setHeaderOffset(offset1 - naviHeight1, owner.contentLayout);
        }
    }
}
