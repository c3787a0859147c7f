/*
 * Detects when a RecyclerView has been scrolled to its final item and then calls the subclass's
 * onComplete. onScrolled records the last visible adapter position for staggered-grid, grid or
 * linear layout managers. onScrollStateChanged compares that stored position with the item count
 * once scrolling goes idle. The two callbacks share lastVisiblePosition, which stays 0 until the
 * first onScrolled call.
 */
package com.dorsario.lock.service.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.dorsario.lock.service.listener.VoidCallback;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener implements VoidCallback {
    /**
     * Highest adapter position on screen after the latest scroll.
     */
    private int lastVisiblePosition;
    /**
     * Buffer for the last position of each span, allocated once to the span count of the first
     * staggered manager seen.
     */
    private int[] lastPositions;

    /**
     * Returns the largest entry; the array must be non-empty, since values[0] is read
     * unconditionally.
     */
    private int findMaxValue(int[] values) {
        int max = values[0];

        for(int i = 1; i < values.length; ++i) {
            if(values[i] > max) {
                max = values[i];
            }
        }

        return max;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        // scrolling stopped with the last item visible
        if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0 && this.lastVisiblePosition >= --totalItemCount) {
            this.onComplete();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Staggered grids report one last position per span, so the largest of them is kept.
        if(layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager gridLayoutManager = (StaggeredGridLayoutManager)layoutManager;
            if(this.lastPositions == null) {
                this.lastPositions = new int[gridLayoutManager.getSpanCount()];
            }

            gridLayoutManager.findLastVisibleItemPositions(this.lastPositions);
            this.lastVisiblePosition = this.findMaxValue(this.lastPositions);
        } else if(layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager)layoutManager;
            this.lastVisiblePosition = gridLayoutManager.findLastVisibleItemPosition();
        } else {
            if(!(layoutManager instanceof LinearLayoutManager)) {
                // Any other layout manager type is rejected with an unchecked exception on the
                // first scroll.
                throw new RuntimeException("Unsupported LayoutManager.");
            }

            LinearLayoutManager linearLayoutManager = (LinearLayoutManager)layoutManager;
            this.lastVisiblePosition = linearLayoutManager.findLastVisibleItemPosition();
        }

    }
}
