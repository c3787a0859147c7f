/*
 * Handles the lock's reply to the list fetch. It stores the returned slot bits in the fragment and
 * rebuilds the fingerprint rows from them and the database on the calling thread. It then hands
 * the page to ListSuccessRunnable on the UI thread. Errors go to ListErrorRunnable with their
 * code.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.component.ptr.adapter.PageResult;
import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.BitStatusResponse;
import com.dorsario.lock.db.dao.DBFingerPrint;

import java.util.ArrayList;

class FetchListCallback implements ResultCallback {
    final KeyFingerPrintListFragment fragment;

    FetchListCallback(KeyFingerPrintListFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onResult(OpenResult result) {
        if (fragment.getActivity() == null) {
            return;
        }
        if (null != fragment.slotStates) {
            fragment.slotStates.clear();
        }
        // The cast assumes the reply is a BitStatusResponse; any other OpenResult throws
        // ClassCastException.
        BitStatusResponse bitStatusResponse = (BitStatusResponse) result;
        fragment.slotStates = bitStatusResponse.getBitList();
        // Passes 0 as pageSize, so each record inserted during this rebuild gets 0 as that
        // constructor value.
        ArrayList<DBFingerPrint> imPage = fragment.buildFingerPrintList(0);
        PageResult<DBFingerPrint> pageResult = new PageResult<>();
        pageResult.dataList = imPage;
        fragment.getActivity().runOnUiThread(new ListSuccessRunnable(this, pageResult));
    }

    @Override public void onError(int code) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new ListErrorRunnable(this, code));
    }
}
