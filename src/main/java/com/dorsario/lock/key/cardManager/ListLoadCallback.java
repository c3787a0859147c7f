/*
 * Receives the lock's reply to the list request, stores the returned cards in the fragment's data
 * field and passes them to RefreshRunnable on the UI thread; errors go to ErrorRunnable.
 */
package com.dorsario.lock.key.cardManager;

import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.NfcUserListResponse;

class ListLoadCallback implements ResultCallback {

    final KeyCardListFragment fragment;

    ListLoadCallback(KeyCardListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(OpenResult result) {
        // The reply is cast without a check, so the request bound to this callback must answer
        // with an NfcUserListResponse.
        NfcUserListResponse response = (NfcUserListResponse) result;
        fragment.data = response.getNfcUsers();
        final PageResult pageResult = new PageResult();
        pageResult.dataList = fragment.data;
        // data is already replaced even when the fragment is detached; only the UI step is
        // skipped.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new RefreshRunnable(this, pageResult));
    }

    @Override
    public void onError(int errorCode) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new ErrorRunnable(this, errorCode));
    }

}
