/*
 * Discards the current recording on click. It stops playback, resets the timer display to 60
 * seconds, deletes the audio file and clears audioPath. It also disables sending, zeroes the last
 * time and restores the record icon.
 */
package com.dorsario.lock.message.fragments;

import android.view.View;

import com.dorsario.component.imagechooser.api.FileUtils;

import com.dorsario.tjjrj.R;

class RecordDeleteClickListener implements View.OnClickListener {

    final PostVoiceInboxMsgFragment owner;

    RecordDeleteClickListener(PostVoiceInboxMsgFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onClick(View v) {
        owner.stopPlayback();
        owner.updateTime(60L);
        FileUtils.deleteFile(owner.audioPath);
        owner.audioPath = null;
        owner.sendButton.setEnabled(false);
        owner.setLastTime(0L);
        owner.recordButton.setImageResource(R.drawable.post_inbox_record_normal);
    }
}
