/*
 * Handles single taps in fullscreen playback while holding the owner's gestureLock: a tap with the
 * media controller showing hides it and returns false, a tap with it hidden returns true, and
 * double taps are left unhandled.
 */
package com.dorsario.lock.community.town.ar.VideoPlayback;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
* FullscreenGestureListener
* 全屏单击手事件
*
*/
class FullscreenGestureListener implements GestureDetector.OnDoubleTapListener {
    final FullscreenPlayback owner;

    FullscreenGestureListener(FullscreenPlayback owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Without a controller the tap is reported as unhandled.
        boolean result = false;
        owner.gestureLock.lock();
        if (owner.mMediaController != null) {
            if (!owner.mMediaController.isShowing()) {
                result = true;
            } else {
                owner.mMediaController.hide();
            }
        }
        owner.gestureLock.unlock();
        return result;
    }

    @Override public boolean onDoubleTap(MotionEvent e) {
        return false;
    }

    @Override public boolean onDoubleTapEvent(MotionEvent e) {
        return false;
    }
}
