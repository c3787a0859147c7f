/*
 * Handles the focus that takePhoto requests before a capture: it shows the success or failure
 * frame, then calls the fragment's openCamera whatever the focus outcome was.
 */
package com.dorsario.component.camera;

import android.hardware.Camera;

class TakePhotoFocusCallback implements Camera.AutoFocusCallback {
    final CameraBaseFragment cameraFragment;

    TakePhotoFocusCallback(final CameraBaseFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            cameraFragment.focusImageView.showFocusSucceeded();
        } else {
            cameraFragment.focusImageView.showFocusFailed();
        }

        // The cameraOpened flag in openCamera keeps this call and the delayed 1001 message from
        // capturing twice.
        cameraFragment.openCamera();
    }
}
