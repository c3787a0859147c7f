package com.dorsario.lock.community.town.ar.SampleApplication;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * A listener of screen orientation changing.
 * When the display rotation changes while the session is started and the camera is running,
 * {@link ArSession#updateCameraOrientation} is called so the camera updates its orientation settings.
 * Every orientation event is forwarded to the session's listener.
 */
class ScreenOrientationListener extends OrientationEventListener {
    final ArSession session;
    /**
     * No display rotation equals -1, so the first event always counts as a change.
     */
    int lastRotation = -1;

    ScreenOrientationListener(ArSession session, Context context) {
        super(context);
        this.session = session;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        int tmpRotation = session.mActivity.getWindowManager().getDefaultDisplay().getRotation();
        if (lastRotation != tmpRotation) {
            // The rotation is recorded even when the camera is not updated here.
            if (session.mStarted && session.mCameraRunning) {
                session.updateCameraOrientation();
            }
            lastRotation = tmpRotation;
        }
        // Forwarded on every event, whether or not the rotation changed.
        session.sessionListener.onOrientationChanged(orientation);
    }
}
