/*
 * Receives the lock's reply to deleting one card and hands the UI work to DeleteSuccessRunnable or
 * DeleteFailRunnable on the main thread. The adapter and position are kept so the success path can
 * drop that row.
 */
package com.dorsario.lock.key.cardManager;

import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

class DeleteItemCallback implements ResultCallback {

    final KeyCardListFragment fragment;

    final SwipeListAdapter listAdapter;

    final int position;

    DeleteItemCallback(KeyCardListFragment fragment, SwipeListAdapter listAdapter, int position) {
        this.fragment = fragment;
        this.listAdapter = listAdapter;
        this.position = position;
    }

    @Override
    public void onSuccess(OpenResult result) {
        // A null activity means the fragment is detached, so the result is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new DeleteSuccessRunnable(this));
    }

    @Override
    public void onError(int errorCode) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new DeleteFailRunnable(this));
        }
    }

}
