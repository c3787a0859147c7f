package com.dorsario.lock.message.immessage.fragments;

import com.hyphenate.EMConnectionListener;

/**
 * Hands IM connection changes to the list's handler, so they are dealt with on the main thread.
 */
class ConversationConnectionListener implements EMConnectionListener {

    final IMConversationListFragment listFragment;

    ConversationConnectionListener(IMConversationListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void onConnected() {
        listFragment.handler.sendEmptyMessage(1);
    }

    @Override
    public void onDisconnected(int error) {
        listFragment.handler.sendEmptyMessage(0);
    }
}
