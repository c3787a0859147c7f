/*
 * Starts loading older chat messages when the user pulls the swipe-refresh layout.
 */
package com.dorsario.lock.message.immessage.fragments;

import android.support.v4.widget.SwipeRefreshLayout;

class ChatRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final EaseChatFragment chatFragment;

    ChatRefreshListener(EaseChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onRefresh() {
        // The Handler is bound to the calling thread's looper, so LoadMoreMessagesTask runs on
        // that thread about 600 ms later.
        new android.os.Handler().postDelayed(new LoadMoreMessagesTask(this), 600);
    }
}
