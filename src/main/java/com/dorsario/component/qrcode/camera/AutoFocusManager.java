/*
 * Keeps a camera in auto or macro focus mode refocusing every 2 s, driven by main-thread delayed
 * posts of one shared task. Each focus callback schedules the next attempt, a failed autoFocus
 * call retries later, and stop() ends the cycle.
 */
package com.dorsario.component.qrcode.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps a camera in auto-focus mode focusing: focuses again 2 s after each focus ends, until
 * stop(). Cameras in other focus modes are left alone.
 */
final class AutoFocusManager implements Camera.AutoFocusCallback {

    private static final long INTERVAL_MS = 2000L;

    private final Camera camera;
    private final boolean useAutoFocus;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean stopped;
    private final Runnable focusTask = this::start;

    AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String mode = camera.getParameters().getFocusMode();
        // Continuous focus modes are left alone because they focus without being asked.
        useAutoFocus = Camera.Parameters.FOCUS_MODE_AUTO.equals(mode) || Camera.Parameters.FOCUS_MODE_MACRO.equals(mode);
        start();
    }

    synchronized void start() {
        if (!useAutoFocus || stopped) return;
        try {
            camera.autoFocus(this);
        } catch (RuntimeException e) {
            // If the autoFocus call throws, it is retried after the same interval.
            handler.postDelayed(focusTask, INTERVAL_MS);
        }
    }

    @Override
    public synchronized void onAutoFocus(boolean success, Camera theCamera) {
        if (!stopped) handler.postDelayed(focusTask, INTERVAL_MS);
    }

    synchronized void stop() {
        // The flag is set under the lock, so a focus callback arriving afterwards schedules
        // nothing.
        stopped = true;
        handler.removeCallbacks(focusTask);
        if (useAutoFocus) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException e) {
                // The camera may already be released.
            }
        }
    }
}
