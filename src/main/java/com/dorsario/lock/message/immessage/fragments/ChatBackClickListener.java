/*
 * Forwards a click on the chat screen's back view to ChatFragment.onBackPressed.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.view.View;

class ChatBackClickListener implements View.OnClickListener {

    final ChatFragment chatFragment;

    ChatBackClickListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onClick(View v) {
        // This listener adds no checks of its own; any back handling happens inside the fragment.
        chatFragment.onBackPressed();
    }
}
