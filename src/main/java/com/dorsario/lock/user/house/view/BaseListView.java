/*
 * A pull-to-zoom list view that estimates its vertical scroll offset. On each scroll it records
 * the height and top of the first visible row, keyed by adapter position. It then sums the
 * recorded heights of earlier rows and subtracts the current row's top. The result is reported as
 * scrollY to an optional listener.
 */
package com.dorsario.lock.user.house.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;

import com.ecloud.pulltozoomview.PullToZoomListViewEx;

public class BaseListView extends PullToZoomListViewEx {
    /**
     * Keyed by adapter position; entries are kept after rows scroll away so that later offsets can
     * add them.
     */
    private SparseArray itemInfos = new SparseArray(0);
    private int lastFirstVisible;
    private OnListViewScrollListener mListener;

    private static class ItemInfo {
        int height;
        int top;

        private ItemInfo() {
            this.height = 0;
            this.top = 0;
        }
    }

    public interface OnListViewScrollListener {
        void onScrollChanged(int scrollX, int scrollY);
    }

    public BaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListView(Context context) {
        super(context);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        // Stored first so that getListViewScrollY sums the rows above this position.
        this.lastFirstVisible = firstVisibleItem;
        View firstVisibleChild = view.getChildAt(0);
        // With no child views, as with an empty list, nothing is recorded and the listener is not
        // called.
        if (firstVisibleChild != null) {
            ItemInfo itemInfo = (ItemInfo) this.itemInfos.get(firstVisibleItem);
            if (itemInfo == null) {
                itemInfo = new ItemInfo();
            }
            itemInfo.height = firstVisibleChild.getHeight();
            itemInfo.top = firstVisibleChild.getTop();
            // append falls back to put when the key is not the largest, so a revisited row
            // overwrites its entry.
            this.itemInfos.append(firstVisibleItem, itemInfo);
            if (this.mListener != null) {
                // scrollX is always reported as 0.
                this.mListener.onScrollChanged(0, getListViewScrollY());
            }
        }
    }

    private int getListViewScrollY() {
        int height = 0;
        for (int i = 0; i < this.lastFirstVisible; i++) {
            // rows skipped by a fast scroll were never measured
            ItemInfo skippedInfo = (ItemInfo) this.itemInfos.get(i);
            if (skippedInfo != null) {
                height += skippedInfo.height;
            }
        }
        ItemInfo itemInfo = (ItemInfo) this.itemInfos.get(this.lastFirstVisible);
        if (itemInfo == null) {
            itemInfo = new ItemInfo();
        }
        // Example: rows 0 and 1 recorded at 200 px each, with row 2 visible at top -50, give 400 -
        // (-50) = 450. A missing entry for the current row counts as top 0.
        return height - itemInfo.top;
    }

    public void setOnListViewScrollListener(OnListViewScrollListener listener) {
        this.mListener = listener;
    }
}
