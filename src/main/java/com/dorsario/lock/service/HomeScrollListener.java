/*
 * Recolors the home screen's title bar as the list scrolls, keeping the accumulated scroll
 * distance in the fragment. When the first item is fully visible, the offset resets to 0. The
 * offset divided by dragThreshold gives a fraction that fades the title background from
 * transparent toward white; past 1, the bar switches to a solid white style with dark text, a
 * divider and a status bar style. Nothing happens unless the fragment's firstVisible flag is set.
 */
package com.dorsario.lock.service;

import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dorsario.lock.service.util.StatusBarUtils;
import com.dorsario.tjjrj.R;

class HomeScrollListener extends RecyclerView.OnScrollListener {
    final HomeServiceFragment homeFragment;

    HomeScrollListener(HomeServiceFragment fragment) {
        this.homeFragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        float gray;
        super.onScrolled(recyclerView, dx, dy);
        if (homeFragment.firstVisible) {
            // dy is summed across callbacks, so the offset tracks the distance from the top only
            // as the total of the reported scroll deltas.
            homeFragment.scrollOffset += dy;
            if (((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition() == 0) {
                homeFragment.scrollOffset = 0;
            }
            // For example, an offset of 150 with a dragThreshold of 300 gives f = 0.5, which
            // becomes an alpha of 127 below.
            float f = ((float) homeFragment.scrollOffset) / homeFragment.dragThreshold;
            // gray is 1 only at the very top and 0 at any other offset, so the filters just switch
            // between two states.
            if (f == 0.0f) {
                gray = 1.0f;
            } else {
                gray = 0.0f;
            }
            // lastScrollY holds the previous gray value, so new color filters are built only when
            // gray flips.
            if (gray != homeFragment.lastScrollY) {
                homeFragment.grayMatrix.setScale(gray, gray, gray, 1.0f);
                ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(homeFragment.grayMatrix);
                homeFragment.triangleView.setColorFilter(colorFilter);
                // The same matrix is reused with alpha 0.3 for the title layout's background.
                homeFragment.grayMatrix.setScale(gray, gray, gray, 0.3f);
                colorFilter = new ColorMatrixColorFilter(homeFragment.grayMatrix);
                homeFragment.titleLayout.getBackground().setColorFilter(colorFilter);
            }
            homeFragment.lastScrollY = gray;
            // A negative f, from an offset below zero, also goes to the solid-style branch.
            if (f <= 1.0f && f >= 0.0f) {
                homeFragment.mTitle.setBackgroundColor(Color.argb((int) (255.0f * 1.0f * f), 255, 255, 255));
                homeFragment.triangleView.setBackgroundResource(R.drawable.ic_white_down);
                homeFragment.divider.setVisibility(View.GONE);
                homeFragment.mTitleName.setTextColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 21) {
                }
            } else {
                homeFragment.mTitle.setBackgroundColor(homeFragment.getContext().getResources().getColor(R.color.white));
                homeFragment.triangleView.setBackgroundResource(R.drawable.meeting_down_arrow);
                homeFragment.divider.setVisibility(View.VISIBLE);
                homeFragment.mTitleName.setTextColor(Color.BLACK);
                StatusBarUtils.setStatusBarStyle(homeFragment.getActivity(), true, true, R.color.ease_transparent);
            }
            // This runs after either branch, so at an offset of 0 or less the title background
            // ends up transparent, even when the solid branch chose white.
            if (homeFragment.scrollOffset <= 0) {
                homeFragment.mTitle.setBackgroundColor(Color.TRANSPARENT);
            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }
}
