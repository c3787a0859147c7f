/*
 * Passes the lock's reply to the clear-all request on to the list fragment's UI thread: a result
 * runs DeleteSuccessTask and an error runs DeleteFailTask with its code.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

class DeleteCallback implements ResultCallback {
    final KeyFingerPrintListFragment fragment;

    DeleteCallback(KeyFingerPrintListFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onResult(OpenResult result) {
        // A detached fragment has no activity, so the reply is dropped.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new DeleteSuccessTask(this));
    }

    @Override public void onError(int code) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new DeleteFailTask(this, code));
    }
}
