/*
 * Item-click listener that passes each click on to the owning fragment's onListItemClick, with the
 * same view, position and id.
 */
package com.dorsario.lock.fragments;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {
    final PullToRefreshBaseListFragment fragment;

    ItemClickForwarder(PullToRefreshBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The cast requires this listener to be set only on an AbsListView subclass; any other
        // AdapterView would throw ClassCastException here.
        fragment.onListItemClick((AbsListView) parent, v, position, id);
    }
}
