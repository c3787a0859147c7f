/*
 * Sends a finished voice recording as a voice message through the chat fragment that the owning
 * ChatInputListener holds.
 */
package com.dorsario.lock.message.immessage.fragments;

import com.hyphenate.easeui.widget.EaseVoiceRecorderView;

class VoiceRecordCallback implements EaseVoiceRecorderView.EaseVoiceRecorderCallback {

    final ChatInputListener chatInputListener;

    VoiceRecordCallback(ChatInputListener chatInputListener) {
        this.chatInputListener = chatInputListener;
    }

    @Override
    public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
        // The file path and duration from the recorder are passed unchanged to sendVoiceMessage.
        chatInputListener.chatFragment.sendVoiceMessage(voiceFilePath, voiceTimeLength);
    }
}
