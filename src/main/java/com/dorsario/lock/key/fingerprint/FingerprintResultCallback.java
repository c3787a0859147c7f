/*
 * Receives fingerprint command replies for KeyFingerPrintListFragment and passes them to the UI
 * thread, keeping fingerprintId for FingerprintResultRunnable to use when opening the add screen.
 */
package com.dorsario.lock.key.fingerprint;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;

class FingerprintResultCallback implements ResultCallback {
    final KeyFingerPrintListFragment fragment;
    final int fingerprintId;

    FingerprintResultCallback(KeyFingerPrintListFragment fragment, int fingerprintId) {
        this.fragment = fragment;
        this.fingerprintId = fingerprintId;
    }

    @Override
    public void onResult(OpenResult result) {
        // Both paths drop the reply once the fragment has no activity, because runOnUiThread is
        // called on it.
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new FingerprintResultRunnable(this, result));
    }

    @Override
    public void onError(int result) {
        if (fragment.getActivity() == null) {
            return;
        }
        fragment.getActivity().runOnUiThread(new FingerprintErrorRunnable(this, result));
    }
}
