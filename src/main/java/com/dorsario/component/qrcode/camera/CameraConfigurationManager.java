/*
 * Reads the display size and picks a camera preview size whose aspect ratio best matches the
 * screen turned landscape, favouring larger sizes on near ties. setDesiredCameraParameters then
 * applies that size, picks continuous-picture or auto focus unless in safe mode, and rotates the
 * display 90 degrees. initFromCameraParameters must run first, or no preview size is set.
 */
package com.dorsario.component.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Picks the preview size for scanning: of the camera's preview sizes, the one whose aspect is
 * closest to the (landscape) screen's, preferring the larger; and sets it with continuous or
 * auto focus.
 */
final class CameraConfigurationManager {

    private final Context context;
    private Point screenResolution;
    private Point cameraResolution;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // This is stored as the display reports it, without the landscape swap.
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
        // Preview sizes are landscape; the screen is used portrait.
        Point landscape = new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                Math.min(metrics.widthPixels, metrics.heightPixels));
        cameraResolution = findBestPreviewSize(camera.getParameters(), landscape);
    }

    private static Point findBestPreviewSize(Camera.Parameters parameters, Point screen) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty()) {
            // Without a list of sizes, the camera's current preview size is kept, or the screen
            // size when even that is missing.
            return current != null ? new Point(current.width, current.height) : new Point(screen);
        }
        // For a 1920x1080 screen the target aspect is about 1.778.
        double screenAspect = (double) screen.x / screen.y;
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            double diff = Math.abs((double) size.width / size.height - screenAspect);
            // Aspect differences within 0.01 of the best count as a tie, and the larger area wins.
            // For example, 1920x1080 beats 1280x720 when both differ by 0, and the winner's
            // difference becomes the new reference.
            if (best == null || diff < bestDiff - 0.01
                    || (Math.abs(diff - bestDiff) <= 0.01 && size.width * size.height > best.width * best.height)) {
                best = size;
                bestDiff = diff;
            }
        }
        return new Point(best.width, best.height);
    }

    void setDesiredCameraParameters(Camera camera, boolean safeMode) {
        Camera.Parameters parameters = camera.getParameters();
        if (parameters == null) return;
        // In safe mode the focus mode is not changed.
        if (!safeMode) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        if (cameraResolution != null) {
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
        }
        camera.setParameters(parameters);
        // Preview frames are landscape; the 90 degree rotation shows them upright on a portrait
        // display.
        camera.setDisplayOrientation(90);
    }

    Point getCameraResolution() {
        return cameraResolution;
    }

    Point getScreenResolution() {
        return screenResolution;
    }
}
