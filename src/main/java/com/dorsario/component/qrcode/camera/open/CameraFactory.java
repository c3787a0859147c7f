package com.dorsario.component.qrcode.camera.open;

import android.hardware.Camera;

/**
 * Opens the camera used for scanning: the first back-facing one, else camera 0.
 */
public final class CameraFactory {

    private CameraFactory() {
    }

    /** null when the device has no camera. */
    public static Camera open() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) return null;
        int index = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                index = i;
                break;
            }
        }
        return Camera.open(index);
    }
}
