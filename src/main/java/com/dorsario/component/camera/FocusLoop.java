/*
 * Runs on a worker thread and requests focus from its FocusController every 3 s. It stops when the
 * controller's focusCancelled flag is set.
 */
package com.dorsario.component.camera;

class FocusLoop implements Runnable {
    final FocusController focusController;

    FocusLoop(final FocusController focusController) {
        this.focusController = focusController;
    }

    @Override
    public void run() {
        while (true) {
            // The flag is checked before the sleep. A stop during the sleep is still caught by the
            // same check inside requestFocus.
            if (focusController.focusCancelled) {
                break;
            }

            try {
                // An interruption only cuts the wait short, so the loop ends only through the
                // flag.
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }

            focusController.requestFocus();
        }
    }
}
