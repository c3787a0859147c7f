/*
 * Media completion listener that seeks the finished player back to the start, so the same sound
 * can be played again without reloading it.
 */
package com.dorsario.component.qrcode;

import android.media.MediaPlayer;

class RewindOnCompletionListener implements MediaPlayer.OnCompletionListener {
    final QrcodeScannerActivity activity;

    RewindOnCompletionListener(QrcodeScannerActivity captureActivity) {
        activity = captureActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mp.seekTo(0);
    }
}
