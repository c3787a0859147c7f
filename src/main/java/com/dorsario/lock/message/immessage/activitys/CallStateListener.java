package com.dorsario.lock.message.immessage.activitys;

import com.hyphenate.chat.EMCallStateChangeListener;

/**
 * Shows the call's state changes on the call screen; every view change runs on the UI thread.
 */
class CallStateListener implements EMCallStateChangeListener {

    final CallActivity this$0;

    CallStateListener(CallActivity activity) {
        this$0 = activity;
    }

    @Override
    public void onCallStateChanged(CallState callState, CallError error) {
        if (this$0.isReleased()) {
            return;
        }
        switch (callState) {
            case NETWORK_UNSTABLE:
                this$0.runOnUiThread(new CallErrorRunnable(this, error));
                break;
            case NETWORK_NORMAL:
                this$0.runOnUiThread(new HideLabelRunnable(this));
                break;
            case VOICE_PAUSE:
                this$0.runOnUiThread(new VoicePauseToast(this));
                break;
            case VOICE_RESUME:
                this$0.runOnUiThread(new VoiceResumeToast(this));
                break;
            case DISCONNECTED:
                new CallEndedTask(this).run();
                break;
            default:
                break;
        }
    }
}
