/*
 * Click handler for one child row. It stores the row's group and child positions when it is built
 * and, on click, passes them to VillageAdapter.selectVillage, so the positions are those from
 * construction time.
 */
package com.dorsario.lock.key;

import android.view.View;

class ChildItemClickListener implements View.OnClickListener {

    final SearchRegionFragment.VillageAdapter villageAdapter;
    final int groupPosition;
    final int childPosition;

    ChildItemClickListener(SearchRegionFragment.VillageAdapter villageAdapter, int groupPosition, int childPosition) {
        this.villageAdapter = villageAdapter;
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    @Override
    public void onClick(View v) {
        villageAdapter.selectVillage(groupPosition, childPosition);
    }
}
