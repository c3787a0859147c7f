package com.dorsario.component.imagepicker.ui;

import android.app.Activity;

import imagepicker.album.AlbumManager;

/**
 * Runs after OK selected the current image: finishes the preview with RESULT_OK once the
 * selection holds it (a full selection refuses it, and the preview stays).
 */
class CheckSelectRunnable implements Runnable {

    final PhotoPreviewActivity activity;

    CheckSelectRunnable(PhotoPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!AlbumManager.getInstance(activity).getSelected().isEmpty()) {
            activity.finishWithResult(Activity.RESULT_OK);
        }
    }
}
