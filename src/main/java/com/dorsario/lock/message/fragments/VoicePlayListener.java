/*
 * Mirrors playback state onto the voice message fragment. A running state sets playing, flips
 * handlerActive, starts the record animation, toggles the countdown and shows the pause icon. A
 * stopped state clears playing, flips and toggles again, and resets the record state. It then
 * shows the play icon if an audio file exists, else the record icon. Request and progress
 * callbacks do nothing.
 */
package com.dorsario.lock.message.fragments;

import android.content.Context;

import app.common.ui.toast.ToastUtil;

import com.alibaba.doraemon.audio.OnPlayListener;
import com.dorsario.lock.TerminusApplication;
import com.dorsario.tjjrj.R;

class VoicePlayListener implements OnPlayListener {

    final PostVoiceInboxMsgFragment owner;

    VoicePlayListener(PostVoiceInboxMsgFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onRequestStart(String url) {

    }

    @Override
    public void onRequestFinsh(String url, int length) {

    }

    @Override
    public void onPlayStateListener(String id, int state) {
        // states 1 and 5 mean playback is running, 2, 3 and 6 that it stopped
        switch (state) {
            case 1:
            case 5: {
                owner.playing = true;
                // handlerActive flips on every start and stop event, so it alternates rather than
                // mirroring playing.
                owner.handlerActive = !owner.handlerActive;
                owner.startRecordAnim();
                owner.toggleCountdown();
                owner.recordButton.setImageResource(R.drawable.audio_inbox_pause_normal);
                break;
            }
            case 2:
            case 3:
            case 6: {
                owner.playing = false;
                owner.handlerActive = !owner.handlerActive;
                // Stop states toggle the countdown too, so each start followed by a stop toggles
                // it twice, in step with handlerActive.
                owner.toggleCountdown();
                owner.resetRecordState();
                if (owner.hasAudioFile()) {
                    owner.recordButton.setImageResource(R.drawable.audio_inbox_play_normal);
                } else {
                    owner.recordButton.setImageResource(R.drawable.post_inbox_record_normal);
                }
                break;
            }
        }
    }

    @Override
    public void onPlayErrorListener(String url, int what, String err) {
        // Every play error, whatever its what and err values, shows the same record_time_short
        // toast through the application context.
        Context context = TerminusApplication.getInstance();
        ToastUtil.show(context.getString(R.string.record_time_short), context);
    }

    @Override
    public void onProgressListener(String url, int position, int duration) {

    }
}
