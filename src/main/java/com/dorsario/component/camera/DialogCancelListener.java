/*
 * Finishes the camera fragment's host activity when a dialog is cancelled, and does nothing once
 * the fragment has no activity.
 */
package com.dorsario.component.camera;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final CameraBaseFragment cameraFragment;

    DialogCancelListener(final CameraBaseFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }
    @Override
    public void onCancel(DialogInterface dialog) {
        if (cameraFragment.getActivity() != null) {
            cameraFragment.getActivity().finish();
        }
    }
}
