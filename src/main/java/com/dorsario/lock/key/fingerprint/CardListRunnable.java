/*
 * Opens KeyCardListFragment with the fetched cards and pair details, then triggers back on the
 * verify screen's activity.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.lock.key.cardManager.KeyCardListFragment;

import java.util.ArrayList;

class CardListRunnable implements Runnable {
    final CardListCallback callback;
    final ArrayList cardList;

    CardListRunnable(CardListCallback callback, ArrayList cardList) {
        this.callback = callback;
        this.cardList = cardList;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgress();
        KeyCardListFragment.start(callback.fragment.getContext(), cardList, callback.pairName, callback.pairId);
        // Back runs after the start call, so the list screen is launched first.
        callback.fragment.getActivity().onBackPressed();
    }
}
