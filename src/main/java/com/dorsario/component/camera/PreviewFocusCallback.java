/*
 * Handles the result of a tap-to-focus: success marks the fragment as focused and shows the
 * success frame, and failure shows the failure frame.
 */
package com.dorsario.component.camera;

import android.hardware.Camera;

/**
 * 摄像头预览中手动聚焦。
 */

class PreviewFocusCallback implements Camera.AutoFocusCallback {
    final CameraBaseFragment cameraFragment;

    PreviewFocusCallback(CameraBaseFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            // After this, the fragment's takePhoto captures directly without focusing first.
            cameraFragment.focusSucceeded = true;
            cameraFragment.focusImageView.showFocusSucceeded();
        } else {
            cameraFragment.focusImageView.showFocusFailed();
        }
    }
}
