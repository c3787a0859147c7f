package com.dorsario.lock.community.town.ar.SampleApplication;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;

import com.vuforia.CameraDevice;
import com.vuforia.Vuforia;

/**
 * Runs the Vuforia session of an AR activity: init, camera start and stop, pause and resume. It
 * drives its listener through the ArSessionListener methods, whose names do not say what they do
 * (see VideoPlayback): isDeviceSupported inits the trackers, isTrackingActive loads the data,
 * isSessionStarted starts the trackers, isCameraOn stops them, isPaused unloads the data and
 * isInitialized deinits the trackers. reportError(null) tells that init succeeded.
 */
public class ArSession {
    final ArSessionListener sessionListener;
    Activity mActivity;
    boolean mStarted;
    boolean mCameraRunning;
    private int mCamera = CameraDevice.CAMERA_DIRECTION.CAMERA_DIRECTION_DEFAULT;
    private ScreenOrientationListener orientationListener;

    public ArSession(ArSessionListener listener) {
        this.sessionListener = listener;
    }

    /**
     * Starts the init. The steps run in a message of the main looper, after the caller's onCreate
     * has finished, and end with reportError: null on success, else the failure.
     */
    public void initAR(Activity activity, int screenOrientation) {
        mActivity = activity;
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR;
        }
        mActivity.setRequestedOrientation(screenOrientation);
        orientationListener = new ScreenOrientationListener(this, activity);
        orientationListener.enable();
        new Handler(Looper.getMainLooper()).post(() -> sessionListener.reportError(runInit()));
    }

    private SampleApplicationException runInit() {
        if (Vuforia.isInitialized()) {
            return new SampleApplicationException(SampleApplicationException.VUFORIA_ALREADY_INITIALIZATED,
                    "Vuforia is already initialized");
        }
        Vuforia.setInitParameters(mActivity, Vuforia.GL_20);
        if (Vuforia.init() < 0) {
            return new SampleApplicationException(SampleApplicationException.INITIALIZATION_FAILURE,
                    "Failed to initialize Vuforia");
        }
        if (!sessionListener.isDeviceSupported()) {
            return new SampleApplicationException(SampleApplicationException.TRACKERS_INITIALIZATION_FAILURE,
                    "Failed to initialize trackers");
        }
        if (!sessionListener.isTrackingActive()) {
            return new SampleApplicationException(SampleApplicationException.LOADING_TRACKERS_FAILURE,
                    "Failed to load tracker data");
        }
        return null;
    }

    /** Opens the given camera and starts the trackers. */
    public void startAR(int camera) throws SampleApplicationException {
        mCamera = camera;
        if (!CameraDevice.getInstance().init(camera) || !CameraDevice.getInstance().start()) {
            throw new SampleApplicationException(SampleApplicationException.CAMERA_INITIALIZATION_FAILURE,
                    "Unable to open the camera");
        }
        mCameraRunning = true;
        sessionListener.isSessionStarted();
        mStarted = true;
    }

    /** Stops the camera and the trackers, unloads the data and deinits Vuforia. */
    public void stopAR() throws SampleApplicationException {
        if (orientationListener != null) orientationListener.disable();
        stopCamera();
        mStarted = false;
        boolean unloaded = sessionListener.isPaused();
        boolean deinited = sessionListener.isInitialized();
        Vuforia.deinit();
        if (!unloaded) {
            throw new SampleApplicationException(SampleApplicationException.UNLOADING_TRACKERS_FAILURE,
                    "Failed to unload trackers' data");
        }
        if (!deinited) {
            throw new SampleApplicationException(SampleApplicationException.TRACKERS_DEINITIALIZATION_FAILURE,
                    "Failed to deinitialize trackers");
        }
    }

    public void resumeAR() throws SampleApplicationException {
        Vuforia.onResume();
        if (mStarted) {
            startAR(mCamera);
        }
    }

    public void pauseAR() throws SampleApplicationException {
        if (mStarted) {
            stopCamera();
        }
        Vuforia.onPause();
    }

    public void onConfigurationChanged() {
        if (mStarted && mCameraRunning) {
            updateCameraOrientation();
        }
    }

    /** The stand-in camera has no orientation settings; a real one would re-read the video mode. */
    void updateCameraOrientation() {
        Vuforia.onSurfaceChanged(mActivity.getWindow().getDecorView().getWidth(),
                mActivity.getWindow().getDecorView().getHeight());
    }

    private void stopCamera() {
        if (mCameraRunning) {
            sessionListener.isCameraOn();
            CameraDevice.getInstance().stop();
            CameraDevice.getInstance().deinit();
            mCameraRunning = false;
        }
    }
}
