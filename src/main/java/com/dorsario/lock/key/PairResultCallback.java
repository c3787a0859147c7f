/*
 * Finishes a pairing attempt for KeyPairFragment using the PairLockResponse passed at
 * construction. On success it dismisses the progress indicator and passes the response to
 * finishPair on the UI thread. On failure it deletes the stored key record for response.getKeyId()
 * from CommonKeyDao, then shows the error message on the UI thread. Either result is ignored when
 * the fragment has no activity.
 */
package com.dorsario.lock.key;

import app.common.ui.toast.ToastUtil;

import com.dorsario.lock.bluetooth.OpenResult;
import com.dorsario.lock.bluetooth.ResultCallback;
import com.dorsario.lock.database2.CommonKeyDao;
import com.dorsario.lock.protocol.PairLockResponse;

class PairResultCallback implements ResultCallback {

    final KeyPairFragment keyPairFragment;
    final PairLockResponse response;

    PairResultCallback(KeyPairFragment fragment, PairLockResponse response) {
        keyPairFragment = fragment;
        this.response = response;
    }

    @Override
    public void onSuccess(OpenResult result) {
        if (keyPairFragment.getActivity() == null) {
            return;
        }

        keyPairFragment.getActivity().runOnUiThread(() -> {
            keyPairFragment.dismissProgress();
            keyPairFragment.finishPair(response);

        });
    }

    @Override
    public void onFailure(int errorCode) {
        if (keyPairFragment.getActivity() == null) {
            return;
        }

        // The delete runs on the calling thread before the UI task is posted. It is skipped, along
        // with everything else, when the activity is gone.
        CommonKeyDao.getInstance(keyPairFragment.getContext()).deleteById(response.getKeyId());

        keyPairFragment.getActivity().runOnUiThread(
                () -> {
                    keyPairFragment.dismissProgress();
                    ToastUtil.show(OpenResult.getErrorMessage(keyPairFragment.getContext(), errorCode),
                            keyPairFragment.getContext());

                });


    }
}
