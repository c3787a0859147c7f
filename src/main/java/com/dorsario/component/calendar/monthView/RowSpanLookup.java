/*
 * Gives each grid position its column span for CalendarSelectView. A position that is a key of the
 * adapter's month map spans all seven columns. Every other position takes one column, as does any
 * position before the adapter or its map exists.
 */
package com.dorsario.component.calendar.monthView;

import android.support.v7.widget.GridLayoutManager;

class RowSpanLookup extends GridLayoutManager.SpanSizeLookup {

    final CalendarSelectView selectView;

    RowSpanLookup(CalendarSelectView selectView) {
        this.selectView = selectView;
    }

    @Override
    public int getSpanSize(int position) {
        // month header rows take the whole width of the 7 columns
        if (selectView.adapter != null && selectView.adapter.getMap() != null) {
            if (selectView.adapter.getMap().containsKey(position)) {
                return 7;
            } else {
                return 1;
            }
        }
        return 1;
    }
}
