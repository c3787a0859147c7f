/*
 * Brings IM connection changes and reload requests onto the thread of the handler's looper.
 * ConversationConnectionListener posts codes 0 and 1; code 2 asks for a fresh load; unknown codes
 * do nothing.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.os.Handler;
import android.os.Message;

/**
 * The conversation list's main-thread handler: 0 the IM connection dropped, 1 it is back, 2
 * reload the conversations.
 */
class ConversationHandler extends Handler {

    final IMConversationListFragment listFragment;

    ConversationHandler(IMConversationListFragment listFragment) {
        this.listFragment = listFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                listFragment.onConnectionDisconnected();
                break;
            case 1:
                listFragment.onConnectionConnected();
                break;
            case 2:
                listFragment.requestRefreshData(0);
                break;
            default:
                break;
        }
    }
}
