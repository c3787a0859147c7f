/*
 * Dismisses progress, opens KeyFingerPrintListFragment with the pair id, pair name and slot flags,
 * then triggers back on the verify screen's activity.
 */
package com.dorsario.lock.key.fingerprint;

class VerifySuccessRunnable implements Runnable {
    final VerifyListCallback callback;
    final boolean[] selectedFlags;

    VerifySuccessRunnable(VerifyListCallback callback, boolean[] selectedFlags) {
        this.callback = callback;
        this.selectedFlags = selectedFlags;
    }

    @Override
    public void run() {
        callback.fragment.dismissProgress();
        KeyFingerPrintListFragment.launch(callback.fragment.getContext(), callback.pairId, callback.pairName, selectedFlags);
        callback.fragment.getActivity().onBackPressed();
    }
}
