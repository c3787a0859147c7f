/*
 * Right arrow of one group's strip: when the group has keys past the last visible position, it
 * posts a scroll forward by one item width, taken from the leftmost child. E.g. 5 keys with
 * positions 0 to 2 visible: 4 > 2, so it scrolls.
 */
package com.dorsario.lock.key.dialog;

import android.view.View;

import com.dorsario.component.views.HorizontalListView;
import com.dorsario.lock.key.bean.BuildingKeysBean;

class RightArrowClickListener implements View.OnClickListener {
    final GroupGridLayout layout;
    final HorizontalListView listView;
    final BuildingKeysBean group;

    RightArrowClickListener(GroupGridLayout layout, HorizontalListView listView, BuildingKeysBean group) {
        this.layout = layout;
        this.listView = listView;
        this.group = group;
    }

    @Override
    public void onClick(View v) {
        View child = listView.getLeftmostChild();
        int width = child.getWidth();
        if (group.keys.size() - 1 > listView.getLastVisiblePosition()) {
            listView.post(new ScrollRightRunnable(this, width));
        }
    }
}
