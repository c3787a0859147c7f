/*
 * Receives the result of a fingerprint delete and posts the view update to the UI thread through
 * ItemDeleteSuccessRunnable or ItemDeleteFailRunnable.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.component.ptr.adapter.SwipeListAdapter;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

class DeleteResultCallback implements ResultCallback {
    final KeyFingerPrintListFragment.FingerPrintAdapter owner;
    /**
     * adapter is the swipe list the success path reads the deleted row from and then removes it
     * from.
     */
    final SwipeListAdapter adapter;

    DeleteResultCallback(KeyFingerPrintListFragment.FingerPrintAdapter owner, SwipeListAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onResult(OpenResult result) {
        // Replies after the fragment has left its activity are dropped.
        if (owner.fragment.getActivity() == null) {
            return;
        }
            owner.fragment.getActivity().runOnUiThread(new ItemDeleteSuccessRunnable(this));
    }

    @Override
    public void onError(int result) {
        if (owner.fragment.getActivity() == null) {
            return;
        }
            owner.fragment.getActivity().runOnUiThread(new ItemDeleteFailRunnable(this, result));
        }
}
