/*
 * Reports the vertical scroll offset from recorded item heights instead of the base estimate.
 * After every layout and scroll pass, it stores each attached child's height by adapter position.
 * computeVerticalScrollOffset then adds up the heights above the first visible item.
 */
package com.dorsario.lock.pass.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds an offset value computed from per-position child heights.
 */
public class OffsetLinearLayoutManager extends LinearLayoutManager {



    /**
     * Keyed by adapter position, recorded for the attached children after each layout and scroll.
     * Entries are only overwritten, never removed.
     */
    private Map<Integer, Integer> childHeights = new HashMap<>();

    public OffsetLinearLayoutManager(Context context) {
        super(context);
    }


    /**
     * Sums every recorded height, including positions left over from earlier passes.
     */
    public int getTotalChildHeight() {
        int height = 0;
        for (Map.Entry<Integer, Integer> entry : childHeights.entrySet()) {
            height += entry.getValue();
        }
        return height;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Records only the children attached now; positions that were never laid out stay absent.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            childHeights.put(getPosition(view), view.getHeight());
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Heights are recorded again after scrolling because the scroll can attach new children.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            childHeights.put(getPosition(view), view.getHeight());
        }
        return scrolled;
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        try {
            int position = findFirstVisibleItemPosition();
            // How far the first visible item has scrolled past the top, as a positive number.
            int y = -(int) findViewByPosition(position).getY();
            // Example: with first visible position 3, a height of 100 recorded for each of
            // positions 0–2 and the top at −40, the offset is 300 + 40 = 340. Unrecorded positions
            // add 0.
            for (int i = 0; i < position; ++i) {
                y += childHeights.get(i) == null ? 0 : childHeights.get(i);
            }
            return y;
        } catch (Exception e) {
            return 0;
        }
    }

}
