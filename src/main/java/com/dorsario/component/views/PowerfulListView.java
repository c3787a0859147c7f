package com.dorsario.component.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

public class PowerfulListView extends ListView {

    public PowerfulListView(Context context) {
        this(context, null);
    }

    public PowerfulListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static class ItemMetrics {
        int height;
        int top;

        ItemMetrics() {
            height = 0;
            top = 0;
        }
    }

    /**
     * Checks every ancestor, not only the direct parent.
     */
    private boolean hasScrollViewParent(ViewParent p) {
        while (p != null) {
            if (p instanceof ScrollView) {
                return true;
            }
            p = p.getParent();
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // force the listView never crop the last item.
        ViewParent p = getParent();
        // Inside a ScrollView, a huge AT_MOST height makes ListView measure all rows. The >> 2
        // keeps the size within MeasureSpec's 30-bit size field.
        int heightSpec = hasScrollViewParent(p) ? MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightSpec);
    }


    /**
     * ScrollOffsetTracker is a helper class which tracks how far the list
     * has scrolled down.
     */
    public abstract static class ScrollOffsetTracker implements OnScrollListener {

        /* Mapping for the heights and tops for list view items. This is needed for us to
         * precisely calculate how far listView has scrolled down. */
        private SparseArray itemMetricsMap = new SparseArray(0);

        private int firstVisibleItem;

        /**
         * Calculate the exactly distance how far the ListView has scrolled down.
         */
        private int getListViewScrollY() {
            // Heights are known only for rows that have been first visible. Rows skipped during a
            // fast fling add nothing.
            int offset = 0;
            for (int i = 0; i < firstVisibleItem; i++) {
                ItemMetrics metrics = (ItemMetrics) itemMetricsMap.get(i);
                if (metrics != null) {
                    offset += metrics.height;
                }
            }
            ItemMetrics metrics = (ItemMetrics) itemMetricsMap.get(firstVisibleItem);
            if (metrics == null) {
                metrics = new ItemMetrics();
            }
            // The first row's top is 0 or negative, so subtracting it adds its hidden part.
            // Example: two 100px rows above and top -30 gives 230.
            return offset - metrics.top;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            this.firstVisibleItem = firstVisibleItem;
            View firItem = view.getChildAt(0);
            if (firItem != null) {
                ItemMetrics metrics = (ItemMetrics) itemMetricsMap.get(firstVisibleItem);
                if (metrics == null) {
                    metrics = new ItemMetrics();
                }
                metrics.height = firItem.getHeight();
                metrics.top = firItem.getTop();
                // append on an existing key replaces its value, so each position keeps one entry.
                itemMetricsMap.append(firstVisibleItem, metrics);
                // The old offset is never tracked and is always passed as 0.
                onScrollOffsetChanged(0, getListViewScrollY());
            }
        }

        /**
         * This method will be called at the same time when the {#OnScrollListener#onScroll} event is triggered,
         * but it will take iterations to calculate the distance which the listView has scrolled down before callback is called.
         *
         * @param oldOffset always 0
         * @param newOffset the latest calculated offset value
         */
        public abstract void onScrollOffsetChanged(int oldOffset, int newOffset);

    }

}
