/*
 * Turns IM call state changes into call-screen updates. Each handled state posts one runnable to
 * the UI thread, except a disconnect, which starts the teardown task at once; other states are
 * ignored.
 */
package com.dorsario.lock.message.immessage.activitys;

import com.hyphenate.chat.EMCallStateChangeListener;

/**
 * Shows the call's state changes on the call screen; every view change runs on the UI thread.
 */
class CallStateListener implements EMCallStateChangeListener {

    final CallActivity activity;

    CallStateListener(CallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        // Once the screen has released the call, every later state change is dropped here, so
        // nothing reaches a closing screen.
        if (activity.isReleased()) {
            return;
        }
        switch (callState) {
            case NETWORK_UNSTABLE:
                activity.runOnUiThread(new CallErrorRunnable(this, error));
                break;
            case NETWORK_NORMAL:
                activity.runOnUiThread(new HideLabelRunnable(this));
                break;
            case VOICE_PAUSE:
                activity.runOnUiThread(new VoicePauseToast(this));
                break;
            case VOICE_RESUME:
                activity.runOnUiThread(new VoiceResumeToast(this));
                break;
            case DISCONNECTED:
                // Run directly on the thread that reported the change, without runOnUiThread.
                new CallEndedTask(this).run();
                break;
            default:
                break;
        }
    }
}
