/*
 * Left arrow of one group's strip: when the strip is not at its first item, it posts a scroll back
 * by one item. The leftmost child's current width serves as the item width.
 */
package com.dorsario.lock.key.dialog;

import android.view.View;

import com.dorsario.component.views.HorizontalListView;

class LeftArrowClickListener implements View.OnClickListener {
    final GroupGridLayout layout;
    final HorizontalListView listView;

    LeftArrowClickListener(GroupGridLayout layout, HorizontalListView listView) {
        this.layout = layout;
        this.listView = listView;
    }

    @Override
    public void onClick(View v) {
        View child = listView.getLeftmostChild();
        int width = child.getWidth();
        if (listView.getFirstVisiblePosition() > 0) {
            listView.post(new ScrollLeftRunnable(this, width));
        }
    }
}
