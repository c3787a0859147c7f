package com.dorsario.lock.community.town.ar.SampleApplication;

import com.vuforia.State;

/**
 * Receives state updates, errors and orientation events from an ArSession.
 */
public interface ArSessionListener {

    // To be called to update the application about the
    // current state of the ArSession
    void updateState(State state);

    // Called to indicate that an error occurred
    void reportError(SampleApplicationException e);

    boolean isSessionStarted();

    boolean isDeviceSupported();

    /**
     * @return is tracking active.
     */
    boolean isTrackingActive();

    /**
     * @return is camera on.
     */
    boolean isCameraOn();

    /**
     * @return is initialize.
     */
    boolean isInitialized();

    /**
     * @return is ArSession paused.
     */
    boolean isPaused();

    /**
     * Called on every raw orientation event, even when the display rotation stays the same.
     */
    void onOrientationChanged(int rotation);
}
