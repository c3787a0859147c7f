/*
 * Click listener that keeps a fixed row and column and reports them to the adapter's
 * onChildSelected each time its view is tapped.
 */
package com.dorsario.lock.key;

import android.view.View;

/**
 * @Description : 隶属于AvailableBuildingChooseFragment
 */

 class BuildingItemClickListener implements View.OnClickListener {
    final AvailableBuildingChooseFragment.BuildingListAdapter buildingListAdapter;
    final int row;
    final int column;


     BuildingItemClickListener(AvailableBuildingChooseFragment.BuildingListAdapter buildingListAdapter, int row, int column) {
        this.buildingListAdapter = buildingListAdapter;
        this.row = row;
        this.column = column;
    }

    @Override
    public void onClick(View v) {
        buildingListAdapter.onChildSelected(row, column);
    }
}
