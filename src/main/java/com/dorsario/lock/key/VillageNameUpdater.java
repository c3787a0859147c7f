/*
 * Runnable that fills the visitor share screen's village label from the fragment's current village
 * and house.
 */
package com.dorsario.lock.key;

class VillageNameUpdater implements Runnable {
    final VisitorVillageLoadAction action;

    VillageNameUpdater(VisitorVillageLoadAction action) {
        this.action = action;
    }

    @Override
    public void run() {
        // City and village names are joined directly, then floor and house follow after hyphens:
        // city "A", village "B", floor "3F" and house "301" give "AB-3F-301".
        action.fragment.villageName.setText((action.fragment.village.cityName
                + action.fragment.village.name + "-"
                + action.fragment.house.floorName + "-"
                + action.fragment.house.name));
    }
}
