/*
 * Receives the bit-status reply after identity verification, turns its bit list into a boolean
 * array and hands it to the UI thread, where VerifySuccessRunnable opens the fingerprint list;
 * errors go to VerifyErrorRunnable.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.BitStatusResponse;

import java.util.List;

class VerifyListCallback implements ResultCallback {
    final IdentityVerifyFragment fragment;
    final String pairId;
    final String pairName;

    VerifyListCallback(IdentityVerifyFragment fragment, String pairId, String pairName) {
        this.fragment = fragment;
        this.pairId = pairId;
        this.pairName = pairName;
    }

    @Override
    public void onResult(OpenResult result) {
        // The cast assumes a BitStatusResponse; any other OpenResult type throws
        // ClassCastException.
        BitStatusResponse fingerResponse = (BitStatusResponse) result;
        List<Boolean> listSlots = fingerResponse.getBitList();
        // One flag per bit in the same order: bits true, false, true give [true, false, true]; a
        // null element throws when unboxed.
        boolean[] selectedFlags = new boolean[listSlots.size()];
        for (int i = 0; i < listSlots.size(); i++) {
            if (listSlots.get(i)) {
                selectedFlags[i] = true;
            } else {
                selectedFlags[i] = false;
            }
        }
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new VerifySuccessRunnable(this, selectedFlags));
        }
    }

    @Override
    public void onError(int result) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new VerifyErrorRunnable(this, result));
    }
}
