/*
 * Sends a click on the back view to EaseChatFragment.onBackPressed.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.view.View;

class EaseChatBackClickListener implements View.OnClickListener {
    final EaseChatFragment chatFragment;

    EaseChatBackClickListener(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onClick(View v) {
        // The fragment decides what going back does, so this listener needs no state of its own.
        chatFragment.onBackPressed();

    }
}
