/*
 * Drives repeated autofocus on one Camera. startAutoFocusLoop hands a FocusLoop to the
 * TaskExecutor, and the loop calls requestFocus every 3 s until focusCancelled is set.
 * stopAutoFocusLoop sets that flag, cancels the executor task keyed by this controller and cancels
 * any focus in progress. Once the flag is set, requestFocus does nothing.
 */
package com.dorsario.component.camera;

import android.hardware.Camera;

import com.selrovel.protocol.task.TaskExecutor;

class FocusController implements Camera.AutoFocusCallback {
    private final Camera camera;

    /**
     * Read by FocusLoop on its worker thread to decide when to exit.
     */
    boolean focusCancelled = false;

    FocusController(Camera camera) {
        this.camera = camera;
    }

    /**
     * 请求对焦
     */
    final void requestFocus() {
        if (!focusCancelled) {
            try {
                // Any running focus is cancelled before a new one starts. RuntimeExceptions from
                // the camera are printed and swallowed.
                camera.cancelAutoFocus();
                camera.autoFocus(this);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启自动对焦线程，自动对焦
     */
    synchronized public void startAutoFocusLoop() {
        // This controller is passed as the key here and again to cancel in stopAutoFocusLoop.
        TaskExecutor.getInstance().execute(new FocusLoop(this), this);
    }

    /**
     * 停止自动对焦
     */
    synchronized public void stopAutoFocusLoop() {
        focusCancelled = true;
        TaskExecutor.getInstance().cancel(this, true);
        try {
            camera.cancelAutoFocus();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }


    @Override
    synchronized public void onAutoFocus(boolean success, android.hardware.Camera camera) {
    }
}
