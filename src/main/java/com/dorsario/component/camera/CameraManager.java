/*
 * Owns one android.hardware.Camera for its lifetime. openDriver opens it through the static open,
 * which picks a camera, and applies settings from CameraConfigurationManager. startPreview and
 * stopPreview switch frame drawing on and off together with a FocusController autofocus loop, and
 * closeDriver releases the camera. The camera, previewing and focus controller fields are shared
 * state, guarded by synchronized on the lifecycle methods only. Calls go openDriver, startPreview,
 * optionally setPreviewCallback, then stopPreview and closeDriver; helpers called without an open
 * camera do nothing or return null.
 */
package com.dorsario.component.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import app.util.AppLogger;
import com.dorsario.lock.nfclibrary.utils.Logger;

import java.io.IOException;

/**
 * This object wraps the Camera service object and expects to be the only
 * one talking to it.
 */
public class CameraManager {
    private final CameraConfigurationManager configManager;
    private Camera camera;
    /**
     * Set once settings have been read from the first opened camera; closeDriver does not clear
     * it, so a reopened camera skips initFromCameraParameters.
     */
    private boolean initialized = false;
    private boolean previewing = false;
    private FocusController autoFocusManager;
    /**
     * Passed to open by openDriver; a negative value such as -1 asks open to pick the first
     * back-facing camera.
     */
    private int cameraId = -1;

    public CameraManager(Context context) {
        configManager = new CameraConfigurationManager(context);
    }

    /**
     * Returns an opened camera, or null when the device has no cameras or an explicit id is out of
     * range; Camera.open itself may still throw a RuntimeException if the camera cannot be opened.
     */
    public static Camera open(int cameraId) {
        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            if (Logger.isDebug()) {
                AppLogger.w("CameraManager", "No cameras!");
            }
            return null;
        }

        boolean explicitRequest = cameraId >= 0;

        // For a negative id, scans for the first back-facing camera; if none is found, index ends
        // at numCameras (e.g. 2 on a device with two front cameras), which sends control to the
        // fallback below that opens camera 0.
        if (!explicitRequest) {
            // Select a camera if no explicit camera requested
            int index = 0;
            while (index < numCameras) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(index, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    break;
                }
                index++;
            }

            cameraId = index;
        }

        Camera camera = null;
        if (cameraId < numCameras) {
            if (Logger.isDebug()) {
                AppLogger.i("CameraManager", "Opening camera #" + cameraId);
            }
            camera = Camera.open(cameraId);
        } else {
            // An explicit id such as 3 on a two-camera device yields null rather than a substitute
            // camera.
            if (explicitRequest) {
                if (Logger.isDebug()) {
                    AppLogger.w("CameraManager", "Requested camera does not exist: "
                            + cameraId);
                }
                camera = null;
            } else {
                if (Logger.isDebug()) {
                    AppLogger.i("CameraManager", "No camera facing back; returning camera #0");
                }
                camera = Camera.open(0);
            }
        }

        return camera;
    }

    /**
     * Closes the camera driver if still in use.
     */
    public synchronized void closeDriver() {
        // Nulling the field lets the next openDriver open a fresh camera and makes isOpen report
        // false.
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Copies the picture and preview sizes chosen by the configuration manager into the current
     * parameters; nothing happens if they cannot be read, and write failures are swallowed by
     * setParameters.
     */
    public void setDesiredParameters() {
        Camera.Parameters parameters = getParameters();
        if (parameters == null) {
            return;
        }
        Point pS = configManager.getPictureSize();
        parameters.setPictureSize(pS.x, pS.y);
        Point preS = configManager.getPreviewSize();
        parameters.setPreviewSize(preS.x, preS.y);
        setParameters(parameters);
    }

    public Camera.Parameters getParameters() {
        Camera.Parameters parameters = null;
        // With no open camera this throws NullPointerException, which is a RuntimeException, so
        // that case also returns null.
        try {
            parameters = camera.getParameters();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
        return parameters;
    }


    /**
     * Opens the camera driver and initializes the hardware parameters.
     *
     * @param holder The surface object which the camera will draw preview frames into.
     * @throws IOException Indicates the camera driver failed to open.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        long startTime = System.currentTimeMillis();
        // An already open camera is reused, so calling openDriver again only rebinds the preview
        // surface and reapplies the settings.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = open(this.cameraId);
            if (theCamera == null) {
                throw new IOException();
            }
            camera = theCamera;
        }
        theCamera.setPreviewDisplay(holder);

        if (!initialized) {
            initialized = true;
            configManager.initFromCameraParameters(theCamera);
        }
        if (Logger.isDebug()) {
            AppLogger.i("CameraManager",
                    "XYZ: openDriver.theCamera.openDriver Costs" + (System.currentTimeMillis() - startTime));
        }
        // The parameters are saved as a flattened string before configuration so that a failed
        // configuration can be rolled back.
        Camera.Parameters originalParams = getParameters();
        String originalParamsFlatten = null;
        if (originalParams != null) {
            originalParamsFlatten = originalParams.flatten();
        }

        try {
            configManager.setDesiredCameraParameters(theCamera, false);
        } catch (RuntimeException r) {
            // Reset:
            if (originalParamsFlatten != null) {
                // On failure, the saved string is loaded into freshly read parameters and
                // configuration is retried with the second argument true; any error in this retry
                // is ignored, leaving whatever parameters the camera accepted.
                Camera.Parameters primaryParams = getParameters();
                primaryParams.unflatten(originalParamsFlatten);
                try {
                    setParameters(primaryParams);
                    configManager.setDesiredCameraParameters(theCamera, true);
                } catch (RuntimeException localRuntimeException) {

                }
            }
        }
        if (Logger.isDebug()) {
            AppLogger.i("CameraManager",
                    "XYZ: openDriver.theCamera.setPara Costs" + (System.currentTimeMillis() - startTime));
        }
    }

    /**
     * Any exception from the driver, including the one raised when no camera is open, is printed
     * and dropped, so callers cannot tell whether the parameters took effect.
     */
    public void setParameters(Camera.Parameters param) {
        try {
            camera.setParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tells whether the camera has been opened.
     *
     * @return True if the camera is open.
     */
    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Asks the camera hardware to begin drawing preview frames to the screen.
     */
    public synchronized void startPreview() {
        long startTime = System.currentTimeMillis();
        Camera theCamera = camera;
        // The previewing flag keeps repeated calls from restarting the preview or starting a
        // second focus loop.
        if (theCamera != null && !previewing) {
            theCamera.startPreview();
            if (Logger.isDebug()) {
                AppLogger.i("CameraManager",
                        "XYZ: startPreview.theCamera.startPreview Costs" + (System.currentTimeMillis() - startTime));
            }
            previewing = true;
            // A new FocusController is built on each start; stopPreview stops it and drops the
            // reference.
            autoFocusManager = new FocusController(camera);
            autoFocusManager.startAutoFocusLoop();
            if (Logger.isDebug()) {
                AppLogger.i("CameraManager",
                        "XYZ: startPreview new AutoFocusManager Costs" + (System.currentTimeMillis() - startTime));
            }
        }
    }

    /**
     * Tells the camera to stop drawing preview frames.
     */
    public synchronized void stopPreview() {
        // The focus loop is stopped whenever one exists, even if the previewing flag is already
        // false.
        if (autoFocusManager != null) {
            autoFocusManager.stopAutoFocusLoop();
            autoFocusManager = null;
        }
        if (camera != null && previewing) {
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * Sets the callback for preview frames while the preview is running.
     *
     * @param previewCallback The callback to be called when preview frames are received.
     */
    public synchronized void setPreviewCallback(Camera.PreviewCallback previewCallback) {
        Camera theCamera = camera;
        // Takes effect only while previewing; a call made before startPreview is ignored.
        if (theCamera != null && previewing) {
            theCamera.setPreviewCallback(previewCallback);
        }
    }


    /**
     * Only the JPEG callback is supplied; the shutter and raw callbacks are null.
     */
    public void takePicture(Camera.PictureCallback pictureCallback) {
        if (camera != null)
            camera.takePicture(null, null, pictureCallback);
    }

    public void requestAutoFocus(Camera.AutoFocusCallback autoFocusCallback) {
        if (camera != null) {
            // Any focus in progress is cancelled first, so only the new callback receives a
            // result.
            camera.cancelAutoFocus();
            camera.autoFocus(autoFocusCallback);
        }
    }
}
