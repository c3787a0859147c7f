package com.dorsario.lock.statistic.views;

import android.view.View;

/**
 * Supplies a grid's cells: a new cell view, how one item fills it, and how it is recycled.
 */
public interface GridDataSource<T> {
    View getItemView();

    void recycleItemView(View view);

    void setItemView(View item, T data, int pos);
}
