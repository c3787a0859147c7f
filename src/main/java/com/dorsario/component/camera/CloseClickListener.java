/*
 * Finishes the camera fragment's host activity when a clicked view fires, and does nothing once
 * the fragment has no activity.
 */
package com.dorsario.component.camera;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final CameraBaseFragment cameraFragment;

    CloseClickListener(final CameraBaseFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onClick(View v) {
        if (cameraFragment.getActivity() != null) cameraFragment.getActivity().finish();
    }
}
