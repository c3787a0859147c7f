/*
 * Feeds the chat input menu's callbacks into EaseChatFragment: typed text is sent with the current
 * @-mentions, big emoji go out as expression messages, and press-to-speak touches go to the voice
 * recorder view.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.widget.EaseChatInputMenu;

class ChatInputListener implements EaseChatInputMenu.ChatInputMenuListener {
    final EaseChatFragment chatFragment;

    ChatInputListener(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onSendMessage(String content) {
        // Only null or zero-length text is dropped. Text made only of spaces passes this check and
        // reaches sendTextMessage as an empty string after trimming.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = content.trim();
        chatFragment.sendTextMessage(content, chatFragment.getAtUsers());
    }

    @Override
    public void onBigExpressionClicked(EaseEmojicon emojicon) {
        chatFragment.sendBigExpressionMessage(emojicon.getName(), emojicon.getIdentityCode());
    }

    @Override
    public boolean onPressToSpeakBtnTouch(View v, MotionEvent event) {
        // Each touch builds a new VoiceRecordCallback, and the finished recording is sent through
        // it.
        return chatFragment.voiceRecorderView.onPressToSpeakBtnTouch(v, event, new VoiceRecordCallback(this));
    }
}
