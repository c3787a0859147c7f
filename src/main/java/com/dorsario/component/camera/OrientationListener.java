/*
 * Forwards device rotation changes to the camera fragment, animating the shutter button from the
 * fragment's stored orientation to the new absolute one.
 */
package com.dorsario.component.camera;

class OrientationListener implements DeviceOrientationManager.OrientationListener {
    final CameraBaseFragment cameraFragment;

    OrientationListener(final CameraBaseFragment cameraFragment) {
        this.cameraFragment = cameraFragment;
    }

    @Override
    public void onRotationChanged(int absoluteOrientation, int relativeOrientation) {
        // The old angle has to be read before the store below overwrites it.
        cameraFragment.rotateTakePhotoButton(absoluteOrientation, cameraFragment.orientation);
        cameraFragment.orientation = absoluteOrientation;
    }
}
