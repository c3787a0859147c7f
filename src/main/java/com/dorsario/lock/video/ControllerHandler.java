/*
 * Message handler for the media controller: message 1 hides it, and message 2 refreshes the
 * progress and then sends itself again. It keeps doing so only while the controller shows, the
 * user isn't dragging and the player is playing.
 */
package com.dorsario.lock.video;

import android.os.Handler;
import android.os.Message;

class ControllerHandler extends Handler {
    final UiMediaController controller;

    ControllerHandler(UiMediaController c) {
        controller = c;
    }

    @Override
    public void handleMessage(Message msg) {
        int pos;
        switch (msg.what) {
            case 1:
                controller.hide();
                break;
            case 2:
                pos = controller.updateProgress();
                if (!controller.mDragging && controller.mShowing && controller.mPlayer.isPlaying()) {
                    msg = obtainMessage(2);
                    // The next tick lands on the next whole second of playback: pos 4300 gives a
                    // delay of 700 ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
                break;
        }
    }
}
