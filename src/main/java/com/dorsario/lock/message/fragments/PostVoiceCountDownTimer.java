/*
 * Drives the recording countdown. Each tick reports the whole seconds left to the fragment, and
 * finishing shows zero and stops the voice recorder.
 */
package com.dorsario.lock.message.fragments;

import android.os.CountDownTimer;

class PostVoiceCountDownTimer extends CountDownTimer {

    final PostVoiceInboxMsgFragment owner;

    PostVoiceCountDownTimer(PostVoiceInboxMsgFragment fragment, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.owner = fragment;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division floors, so 59999 ms shows 59.
        owner.updateTime(millisUntilFinished / 1000L);
    }

    @Override
    public void onFinish() {
        owner.updateTime(0L);
        owner.voiceRecorder.stopRecording();
    }
}
