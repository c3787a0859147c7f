/*
 * Reads the screen's aspect as the long side over the short side, and picks preview and picture
 * sizes from the camera's supported lists through best. The chosen sizes are kept in fields.
 * setDesiredCameraParameters writes them into the camera together with a focus mode, so
 * initFromCameraParameters has to run first; otherwise both sizes are null and the camera's own
 * sizes stay.
 */
package com.dorsario.component.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.util.List;

/**
 * Chooses the sizes of the photo camera: the preview size whose aspect is nearest the screen's
 * (the larger on a tie), and the largest picture size of that aspect; sets them with
 * continuous-picture or auto focus.
 */
class CameraConfigurationManager {

    private final Context context;
    private Point previewSize;
    private Point pictureSize;

    CameraConfigurationManager(Context context) {
        this.context = context;
    }

    void initFromCameraParameters(Camera camera) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: a 1080x1920 screen gives 1920/1080 ≈ 1.778. Math.max(1, …) keeps a zero short
        // side from dividing by zero.
        double aspect = (double) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        Camera.Parameters parameters = camera.getParameters();
        previewSize = best(parameters.getSupportedPreviewSizes(), parameters.getPreviewSize(), aspect);
        pictureSize = best(parameters.getSupportedPictureSizes(), parameters.getPictureSize(), aspect);
    }

    private static Point best(List<Camera.Size> sizes, Camera.Size current, double aspect) {
        if (sizes == null || sizes.isEmpty()) {
            // An empty list falls back to the current size, or to 0x0; setDesiredCameraParameters
            // skips a zero width.
            return current == null ? new Point(0, 0) : new Point(current.width, current.height);
        }
        Camera.Size best = null;
        double bestDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            // Supported sizes are compared width over height, so 1280x720 gives 1.778 and a diff
            // of about 0 against a 1.778 screen.
            double diff = Math.abs((double) size.width / size.height - aspect);
            // Diffs within 0.01 count as a tie, and the larger area wins. Against 1.778, 1920x1080
            // beats 1280x720 (same aspect, more pixels), and 800x600 (diff ≈ 0.44) loses to both.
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
        // In safe mode the focus mode is left as the camera has it; the sizes are still applied.
        if (!safeMode) {
            List<String> modes = parameters.getSupportedFocusModes();
            if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            } else if (modes != null && modes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            }
        }
        // A zero width means no size was chosen, so the camera's current size is kept.
        if (previewSize != null && previewSize.x > 0) parameters.setPreviewSize(previewSize.x, previewSize.y);
        if (pictureSize != null && pictureSize.x > 0) parameters.setPictureSize(pictureSize.x, pictureSize.y);
        camera.setParameters(parameters);
    }

    Point getPreviewSize() {
        return previewSize;
    }

    Point getPictureSize() {
        return pictureSize;
    }
}
