/*
 * Flags a sticky-header decoration as stale whenever its adapter reports a general data change, so
 * that the decoration's adapter check discards its cached header view.
 */
package com.dorsario.lock.service.view;

import android.support.v7.widget.RecyclerView;

class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

    final StickyHeaderDecoration decoration;

    AdapterChangeObserver(StickyHeaderDecoration decoration) {
        super();
        this.decoration = decoration;
    }

    @Override
    public void onChanged() {
        this.decoration.dataChanged = true;
    }
}
