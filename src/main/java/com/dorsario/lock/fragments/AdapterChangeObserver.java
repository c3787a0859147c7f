/*
 * Data-set observer that, on each change notification from the adapter, makes the owning list
 * fragment recompute its list state.
 */
package com.dorsario.lock.fragments;

import android.database.DataSetObserver;

class AdapterChangeObserver extends DataSetObserver {
    final PullToRefreshBaseListFragment fragment;

    AdapterChangeObserver(PullToRefreshBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        fragment.refreshListState();
    }
}
