/*
 * Receives the card-list reply for the pair named by pairName and pairId, and moves to the UI
 * thread to open the list or show the error.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.protocol.NfcUserListResponse;

import java.util.ArrayList;

class CardListCallback implements ResultCallback {
    final IdentityVerifyFragment fragment;
    final String pairName;
    final String pairId;

    CardListCallback(IdentityVerifyFragment fragment, String pairName, String pairId) {
        this.fragment = fragment;
        this.pairName = pairName;
        this.pairId = pairId;
    }

    @Override
    public void onResult(OpenResult result) {
        // The cast assumes an NfcUserListResponse; any other OpenResult type throws
        // ClassCastException here.
        NfcUserListResponse fingerResponse = (NfcUserListResponse) result;
        ArrayList cardList = fingerResponse.getNfcUsers();
        // The list is read first, then dropped if the fragment no longer has an activity.
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CardListRunnable(this, cardList));
        }
    }

    @Override
    public void onError(int result) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new CardErrorRunnable(this, result));
    }
}
