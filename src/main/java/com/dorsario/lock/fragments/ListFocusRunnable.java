/*
 * Runnable that, when run, reads the fragment's current list and reports that list to itself as an
 * available focusable view.
 */
package com.dorsario.lock.fragments;

import android.widget.AbsListView;

class ListFocusRunnable implements Runnable {
    final PullToRefreshBaseListFragment fragment;

    ListFocusRunnable(PullToRefreshBaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        AbsListView absList = fragment.mList;
        absList.focusableViewAvailable(absList);
    }
}
