/*
 * Runnable that hides the given focus image view by setting it to View.GONE when run.
 */
package com.dorsario.component.camera;

import android.view.View;

class HideTask implements Runnable {
    final CameraFocusImageView view;

    HideTask(CameraFocusImageView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
