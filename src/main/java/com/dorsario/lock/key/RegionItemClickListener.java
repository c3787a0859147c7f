/*
 * Click handler bound to one cell of the region list. It keeps that cell's row and column and
 * passes them to the adapter's onChildSelected when the cell is tapped.
 */
package com.dorsario.lock.key;

import android.view.View;

class RegionItemClickListener implements View.OnClickListener {

    final AvailableRegionChooseFragment.RegionListAdapter adapter;
    final int row;
    final int column;

    RegionItemClickListener(AvailableRegionChooseFragment.RegionListAdapter adapter, final int row, final int column) {
        this.adapter = adapter;
        this.row = row;
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        adapter.onChildSelected(row, column);
    }
}
